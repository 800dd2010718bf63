/*
 * Action whose run() reports itself to the controller's state machine and then gives keyboard
 * focus to the main window's image canvas.
 */
package de.weldevel.digitizer.swt;

import java.util.ResourceBundle;

import org.eclipse.swt.graphics.Image;

final class FocusToolAction extends SwtAction {

	private MainController controller;

	FocusToolAction(MainController controller, MainController owner, boolean checked, int accelerator, Image icon,
			ResourceBundle bundle, String textKey, String toolTipKey, String mnemonicKey, String shortTextKey) {
		// The accelerator is always given as 0 and the checked flag as false, whatever the caller
		// passes.
		super(owner, false, 0, icon, bundle, textKey, toolTipKey, mnemonicKey, shortTextKey);
		this.controller = controller;
	}

	@Override
	public final void run() {
		this.controller.stateMachine.beginAction(this);
		this.controller.mainWindow.canvas.setFocus();
	}

}
