/*
 * Action that reports itself to the state machine and then runs an IntSettingCommand with the
 * value 0 through the controller's undo manager.
 */
package de.weldevel.digitizer.swt;

import java.util.ResourceBundle;

import de.weldevel.digitizer.command.IntSettingCommand;
import org.eclipse.swt.graphics.Image;

/**
 * reset zoom
 * 
 */
final class ResetZoomAction2 extends SwtAction {

	private MainController controller;

	ResetZoomAction2(MainController controller, MainController owner, boolean checked, int accelerator, Image icon,
			ResourceBundle bundle, String textKey, String toolTipKey, String mnemonicKey) {
		super(owner, false, 0, null, bundle, textKey, toolTipKey, mnemonicKey);
		this.controller = controller;
	}

	@Override
	public final void run() {
		this.controller.stateMachine.beginAction(this);
		// Built from the action's text and owner; ZoomInAction2 and ZoomOutAction2 build the same
		// command with 1 and -1 instead.
		IntSettingCommand cmd = new IntSettingCommand(this.text, this.owner, 0);
		this.controller.undoManager.execute(cmd);
	}

}
