package de.weldevel.digitizer.swt;

import java.util.ResourceBundle;

import de.weldevel.digitizer.command.NewDataset;
import org.eclipse.swt.graphics.Image;

/**
 * add a new dataset
 * 
 */
final class NewDatasetAction extends SwtAction {

	private MainController window;

	NewDatasetAction(MainController owner, MainController window, boolean check, int dropdown, Image icon,
			ResourceBundle bundle, String name, String accText, String tooltipText) {
		super(window, false, 0, null, bundle, name, accText, tooltipText);
		// The action keeps the first controller argument, while the superclass gets the second
		// one, so the two may differ.
		this.window = owner;
	}

	@Override
	public final void run() {
		// The state machine hears of the action before the command goes onto the undo manager.
		this.window.stateMachine.beginAction(this);
		NewDataset cmd = new NewDataset(this.text, this.owner,
				MainController.commandResources.getString("Dataset"), true);
		this.window.undoManager.execute(cmd);
	}

}
