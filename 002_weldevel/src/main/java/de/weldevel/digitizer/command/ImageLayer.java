package de.weldevel.digitizer.command;

import de.weldevel.digitizer.DigitizerM;
import de.weldevel.digitizer.swt.MainController;

/**
 * Undoable command that deletes all points of the actual dataset.
 */
public final class ImageLayer extends PointsCommand {
	public ImageLayer(String name, MainController owner) {
		super(name, owner);
	}

	@Override
	final void change(DigitizerM model) {
		// PointsCommand has already copied the points, so undo brings them all back.
		model.clearData();
	}
}
