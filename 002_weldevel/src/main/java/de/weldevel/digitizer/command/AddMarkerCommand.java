package de.weldevel.digitizer.command;

import de.weldevel.digitizer.DigitizerM;
import de.weldevel.digitizer.Marker;
import de.weldevel.digitizer.swt.MainController;

/**
 * Undoable command that adds one point to the actual dataset.
 */
public final class AddMarkerCommand extends PointsCommand {
	private Marker marker;

	public AddMarkerCommand(String name, MainController owner, Marker marker) {
		super(name, owner);
		this.marker = marker;
	}

	@Override
	final void change(DigitizerM model) {
		// PointsCommand.apply copies the points before this runs, so undo restores the list as it
		// was.
		model.addMarker(marker);
	}
}
