package de.weldevel.digitizer.command;

import de.weldevel.digitizer.DigitizerM;
import de.weldevel.digitizer.swt.MainController;

/**
 * Undoable command that flips the image: each flip factor is multiplied by the given factor, so
 * (-1, 1) flips horizontally and (1, -1) vertically.
 */
public final class Shift extends Command {
	private int oldFlipX;
	private int oldFlipY;
	private int factorX;
	private int factorY;

	public Shift(String name, MainController owner, int factorX, int factorY) {
		super(name, true, owner);
		this.factorX = factorX;
		this.factorY = factorY;
	}

	@Override
	public final boolean apply() {
		DigitizerM model = controller.getModel();
		oldFlipX = model.getImageFlipX();
		oldFlipY = model.getImageFlipY();
		// Multiplying instead of setting lets two flips of the same axis cancel: 1 * -1 * -1 = 1.
		model.setImageFlipX(oldFlipX * factorX);
		model.setImageFlipY(oldFlipY * factorY);
		return true;
	}

	@Override
	public final boolean undo() {
		DigitizerM model = controller.getModel();
		// Undo restores the saved values instead of dividing by the factors.
		model.setImageFlipX(oldFlipX);
		model.setImageFlipY(oldFlipY);
		return true;
	}
}
