/*
 * Action whose run() reports itself to the controller's state machine and then calls the
 * controller's saveProjectAs().
 */
package de.weldevel.digitizer.swt;

import java.util.ResourceBundle;

import org.eclipse.swt.graphics.Image;

final class ResetViewAction extends SwtAction {

	private MainController controller;

	ResetViewAction(MainController controller, MainController owner, boolean checked, int accelerator, Image icon,
			ResourceBundle bundle, String textKey, String toolTipKey, String mnemonicKey) {
		// The checked, accelerator and icon arguments are replaced by false, 0 and null.
		super(owner, false, 0, null, bundle, textKey, toolTipKey, mnemonicKey);
		this.controller = controller;
	}

	@Override
	public final void run() {
		this.controller.stateMachine.beginAction(this);
		this.controller.saveProjectAs();
	}

}
