package de.weldevel.digitizer.swt;

import java.util.ResourceBundle;

import org.eclipse.swt.graphics.Image;

/**
 * set focus to the image canvas
 * 
 */
final class FocusCanvasAction extends SwtAction {

	private MainController controller;

	FocusCanvasAction(MainController controller, MainController owner, boolean checked, int accelerator, Image icon,
			ResourceBundle bundle, String textKey, String toolTipKey, String mnemonicKey, String shortTextKey) {
		// The accelerator is always passed on as 0, whatever the caller gives.
		super(owner, false, 0, icon, bundle, textKey, toolTipKey, mnemonicKey, shortTextKey);
		this.controller = controller;
	}

	@Override
	public final void run() {
		this.controller.stateMachine.beginAction(this);
		// Focus goes to the canvas after the state machine has been told.
		this.controller.mainWindow.canvas.setFocus();
	}

}
