/*
 * Action that reports itself to the state machine and then runs a FloatSettingCommand carrying 90
 * through the controller's undo manager.
 */
package de.weldevel.digitizer.swt;

import java.util.ResourceBundle;

import de.weldevel.digitizer.command.FloatSettingCommand;
import org.eclipse.swt.graphics.Image;

/**
 * rotate the image by 90 degrees
 * 
 */
final class RotateAction extends SwtAction {

	private MainController controller;

	RotateAction(MainController controller, MainController owner, boolean checked, int accelerator, Image icon,
			ResourceBundle bundle, String textKey, String toolTipKey, String mnemonicKey) {
		// The tool tip key is dropped and null is passed in its place.
		super(owner, false, 0, null, bundle, textKey, null, mnemonicKey);
		this.controller = controller;
	}

	@Override
	public final void run() {
		this.controller.stateMachine.beginAction(this);
		// Each run issues a new command with the same 90f value, built from the action's text and
		// owner.
		FloatSettingCommand cmd = new FloatSettingCommand(this.text, this.owner, 90f);
		this.controller.undoManager.execute(cmd);
	}

}
