package de.weldevel.digitizer.command;

import de.weldevel.digitizer.DigitizerM;
import de.weldevel.digitizer.swt.MainController;

import org.eclipse.swt.graphics.Image;

/**
 * Undoable command for an image opened from a file: it replaces the model's image and records the
 * file name.
 */
public final class LoadImageCommand extends SetImageCommand {
	private String oldFileName;
	private String newFileName;

	public LoadImageCommand(String name, MainController owner, Image newImage, String fileName) {
		super(name, owner, newImage);
		this.newFileName = fileName;
	}

	@Override
	public final boolean apply() {
		DigitizerM model = controller.getModel();
		// The old name is read on each apply, so a redo records the name that is current at that
		// time.
		oldFileName = model.getImageFileName();
		model.setImageFileName(newFileName);
		return super.apply();
	}

	@Override
	public final boolean undo() {
		controller.getModel().setImageFileName(oldFileName);
		// Restored in the reverse order of apply: the name first, then the image.
		return super.undo();
	}
}
