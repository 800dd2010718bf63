package de.weldevel.digitizer.command;

import de.weldevel.digitizer.DigitizerM;
import de.weldevel.digitizer.Marker;
import de.weldevel.digitizer.swt.MainController;

/**
 * Undoable command that deletes one point of the actual dataset.
 */
public final class RemoveMarkerCommand extends PointsCommand {
	private Marker marker;

	public RemoveMarkerCommand(String name, MainController owner, Marker marker) {
		super(name, owner);
		this.marker = marker;
	}

	@Override
	final void change(DigitizerM model) {
		// Undo restores the whole list, so the point comes back at its old position and is not
		// appended.
		model.removeData(marker);
	}
}
