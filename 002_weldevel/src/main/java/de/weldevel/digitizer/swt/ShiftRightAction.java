/*
 * Action that reports itself to the state machine and then runs a Shift command with the arguments
 * 1 and -1 through the controller's undo manager.
 */
package de.weldevel.digitizer.swt;

import java.util.ResourceBundle;

import de.weldevel.digitizer.command.Shift;
import org.eclipse.swt.graphics.Image;

/**
 * shift selected values to the right
 * 
 */
final class ShiftRightAction extends SwtAction {

	private MainController controller;

	ShiftRightAction(MainController controller, MainController owner, boolean checked, int accelerator, Image icon,
			ResourceBundle bundle, String textKey, String toolTipKey, String mnemonicKey) {
		// The tool tip key is dropped and null is passed in its place.
		super(owner, false, 0, null, bundle, textKey, null, mnemonicKey);
		this.controller = controller;
	}

	@Override
	public final void run() {
		this.controller.stateMachine.beginAction(this);
		// ShiftLeftAction passes the same pair in the opposite order, -1 then 1.
		Shift cmd = new Shift(this.text, this.owner, 1, -1);
		this.controller.undoManager.execute(cmd);
	}

}
