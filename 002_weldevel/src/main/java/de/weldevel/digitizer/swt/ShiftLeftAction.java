package de.weldevel.digitizer.swt;

import java.util.ResourceBundle;

import de.weldevel.digitizer.command.Shift;
import org.eclipse.swt.graphics.Image;

/**
 * shift selected values to the left
 * 
 */
final class ShiftLeftAction extends SwtAction {

	private MainController controller;

	ShiftLeftAction(MainController controller, MainController owner, boolean checked, int accelerator, Image icon,
			ResourceBundle bundle, String textKey, String toolTipKey, String mnemonicKey) {
		// The tool tip key is dropped and null is passed in its place.
		super(owner, false, 0, null, bundle, textKey, null, mnemonicKey);
		this.controller = controller;
	}

	@Override
	public final void run() {
		this.controller.stateMachine.beginAction(this);
		// Left passes (-1, 1); shift right passes the mirrored pair (1, -1).
		Shift cmd = new Shift(this.text, this.owner, -1, 1);
		this.controller.undoManager.execute(cmd);
	}

}
