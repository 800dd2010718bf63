/*
 * Undoable command that replaces the model's search region with the rectangle given at
 * construction. It keeps the region that was active before, so undo can put that region back.
 */
package de.weldevel.digitizer.command;

import de.weldevel.digitizer.DigitizerM;
import de.weldevel.digitizer.swt.MainController;

import org.eclipse.swt.graphics.Rectangle;

public final class RectangleSettingCommand extends Command {
	private Rectangle oldBounds;
	private Rectangle newBounds;

	public RectangleSettingCommand(String name, MainController owner, Rectangle newValue) {
		super(name, true, owner);
		this.newBounds = newValue;
	}

	@Override
	public final boolean apply() {
		DigitizerM model = controller.getModel();
		// The previous region is read when apply runs, not when the command is built, so undo
		// restores whatever region was active just before execution, even if it changed after
		// construction.
		oldBounds = model.getSearchRegion();
		model.setSearchRegion(newBounds);
		return true;
	}

	@Override
	public final boolean undo() {
		DigitizerM model = controller.getModel();
		model.setSearchRegion(oldBounds);
		return true;
	}
}
