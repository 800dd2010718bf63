/*
 * Action that reports itself to the state machine and then runs a RectangleSettingCommand whose
 * rectangle argument is null through the controller's undo manager.
 */
package de.weldevel.digitizer.swt;

import java.util.ResourceBundle;

import de.weldevel.digitizer.command.RectangleSettingCommand;
import org.eclipse.swt.graphics.Image;

/**
 * toggle legend view
 * 
 */
final class ShowLegendAction extends SwtAction {

	private MainController controller;

	ShowLegendAction(MainController controller, MainController owner, boolean checked, int accelerator, Image icon,
			ResourceBundle bundle, String textKey, String toolTipKey, String mnemonicKey, String shortTextKey) {
		// Passes the icon and short text key on, while the accelerator is always 0 and the checked
		// flag false.
		super(owner, false, 0, icon, bundle, textKey, toolTipKey, mnemonicKey, shortTextKey);
		this.controller = controller;
	}

	@Override
	public final void run() {
		this.controller.stateMachine.beginAction(this);
		RectangleSettingCommand cmd = new RectangleSettingCommand(this.text, this.owner, null);
		this.controller.undoManager.execute(cmd);
	}

}
