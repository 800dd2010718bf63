package de.weldevel.digitizer.command;

import de.weldevel.digitizer.DigitizerM;
import de.weldevel.digitizer.swt.MainController;

import java.util.List;

/**
 * Undoable command that appends found points to the actual dataset.
 */
public final class AddMarkersCommand extends PointsCommand {
	/**
	 * Only the reference is stored, so the list is read again on every redo.
	 */
	private List markers;

	public AddMarkersCommand(String name, MainController owner, List markers) {
		super(name, owner);
		this.markers = markers;
	}

	@Override
	final void change(DigitizerM model) {
		model.addMarkers(markers);
	}
}
