package de.weldevel.digitizer.command;

import de.weldevel.digitizer.DigitizerM;
import de.weldevel.digitizer.swt.MainController;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Undoable command that replaces the model's image, e.g. by a pasted image or a screenshot. The
 * replaced image is kept for undo and counted in byteSize; whichever image can no longer come
 * back is disposed when the command leaves the history.
 */
public class SetImageCommand extends Command {
	private Image oldImage;
	private Image newImage;

	public SetImageCommand(String name, MainController owner, Image newImage) {
		super(name, true, owner);
		this.newImage = newImage;
	}

	@Override
	public boolean apply() {
		DigitizerM model = controller.getModel();
		oldImage = model.getImage();
		// Counts the replaced image, the memory this command keeps alive; the new image is held by
		// the model.
		byteSize = imageSize(oldImage);
		model.setImage(newImage);
		return true;
	}

	@Override
	public boolean undo() {
		controller.getModel().setImage(oldImage);
		return true;
	}

	/** the command stays applied: the replaced image is no longer needed */
	@Override
	public final void dispose() {
		disposeImage(oldImage);
	}

	/** the command was undone and will not be redone: its image is no longer needed */
	@Override
	public final void disposeRedo() {
		disposeImage(newImage);
	}

	private static void disposeImage(Image image) {
		// Null and already disposed images are skipped, so a repeated dispose does nothing.
		if (image != null && !image.isDisposed()) {
			image.dispose();
		}
	}

	/**
	 * size of an image's pixel data in whole megabytes at 4 bytes per pixel, the unit of the
	 * UndoManager's byte size limit; 0 for no image
	 */
	static int imageSize(Image image) {
		if (image == null || image.isDisposed()) {
			return 0;
		}
		Rectangle bounds = image.getBounds();
		// Computed in long to avoid int overflow before the division. 1920x1080 gives 8294400
		// bytes, which is 7 whole megabytes; 500x500 gives 0.
		return (int) ((long) bounds.width * bounds.height * 4 / (1024 * 1024));
	}
}
