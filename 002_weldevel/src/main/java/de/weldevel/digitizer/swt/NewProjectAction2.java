package de.weldevel.digitizer.swt;

import java.util.ResourceBundle;

import de.weldevel.digitizer.command.NewProject;
import org.eclipse.swt.graphics.Image;

/**
 * create and initialize new project
 * 
 */
final class NewProjectAction2 extends SwtAction {

	private MainController window;

	NewProjectAction2(MainController owner, MainController window, boolean check, int dropdown, Image icon,
			ResourceBundle bundle, String name, String accText, String tooltipText) {
		super(window, false, 0, null, bundle, name, accText, tooltipText);
		// Commands go to the first controller argument's bus, not to the one handed to the
		// superclass.
		this.window = owner;
	}

	@Override
	public final void run() {
		this.window.stateMachine.beginAction(this);
		// The current project is passed to the command as it is when the action runs.
		NewProject newProjectCmd = new NewProject(this.text, this.owner, this.window.model.getActualDataset());
		this.window.undoManager.execute(newProjectCmd);
	}

}
