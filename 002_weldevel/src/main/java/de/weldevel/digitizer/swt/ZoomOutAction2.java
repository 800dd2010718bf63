/*
 * Action that reports itself to the state machine and then runs an IntSettingCommand with the
 * value -1 through the controller's undo manager.
 */
package de.weldevel.digitizer.swt;

import java.util.ResourceBundle;

import de.weldevel.digitizer.command.IntSettingCommand;
import org.eclipse.swt.graphics.Image;

/**
 * zoom out
 * 
 */
final class ZoomOutAction2 extends SwtAction {

	private MainController controller;

	ZoomOutAction2(MainController controller, MainController owner, boolean checked, int accelerator, Image icon,
			ResourceBundle bundle, String textKey, String toolTipKey, String mnemonicKey) {
		super(owner, false, 0, null, bundle, textKey, toolTipKey, mnemonicKey);
		this.controller = controller;
	}

	@Override
	public final void run() {
		this.controller.stateMachine.beginAction(this);
		// Each run issues a new command built from the action's text and owner; ZoomInAction2
		// passes 1 and ResetZoomAction2 passes 0.
		IntSettingCommand cmd = new IntSettingCommand(this.text, this.owner, -1);
		this.controller.undoManager.execute(cmd);
	}

}
