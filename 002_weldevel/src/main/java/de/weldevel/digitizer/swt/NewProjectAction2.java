package de.weldevel.digitizer.swt;

import java.util.ResourceBundle;

import de.weldevel.digitizer.command.NewProject;
import org.eclipse.swt.graphics.Image;

/**
 * create and initialize new project
 * 
 */
final class NewProjectAction2 extends SwtAction {

	private MainController controller;

	NewProjectAction2(MainController controller, MainController owner, boolean checked, int accelerator, Image icon,
			ResourceBundle bundle, String textKey, String toolTipKey, String mnemonicKey) {
		super(owner, false, 0, null, bundle, textKey, toolTipKey, mnemonicKey);
		// Commands go to the first controller argument's undo manager, not to the one handed to the
		// superclass.
		this.controller = controller;
	}

	@Override
	public final void run() {
		this.controller.stateMachine.beginAction(this);
		// The current project is passed to the command as it is when the action runs.
		NewProject newProjectCmd = new NewProject(this.text, this.owner, this.controller.model.getActualDataset());
		this.controller.undoManager.execute(newProjectCmd);
	}

}
