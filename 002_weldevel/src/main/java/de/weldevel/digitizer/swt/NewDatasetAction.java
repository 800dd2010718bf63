package de.weldevel.digitizer.swt;

import java.util.ResourceBundle;

import de.weldevel.digitizer.command.NewDataset;
import org.eclipse.swt.graphics.Image;

/**
 * add a new dataset
 * 
 */
final class NewDatasetAction extends SwtAction {

	private MainController controller;

	NewDatasetAction(MainController controller, MainController owner, boolean checked, int accelerator, Image icon,
			ResourceBundle bundle, String textKey, String toolTipKey, String mnemonicKey) {
		super(owner, false, 0, null, bundle, textKey, toolTipKey, mnemonicKey);
		// The action keeps the first controller argument, while the superclass gets the second
		// one, so the two may differ.
		this.controller = controller;
	}

	@Override
	public final void run() {
		// The state machine hears of the action before the command goes onto the undo manager.
		this.controller.stateMachine.beginAction(this);
		NewDataset cmd = new NewDataset(this.text, this.owner,
				MainController.commandResources.getString("Dataset"), true);
		this.controller.undoManager.execute(cmd);
	}

}
