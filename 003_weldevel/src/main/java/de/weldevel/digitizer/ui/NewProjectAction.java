/*
 * Replaces the current document with a fresh DigitizerM by running a NewProjectCommand through the
 * command history, after asking about unsaved changes.
 */
package de.weldevel.digitizer.ui;

import de.weldevel.digitizer.DigitizerM;
import de.weldevel.digitizer.commands.NewProjectCommand;

import java.util.ResourceBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;

/**
 * Creates a new document and deletes previous document on interaction from
 * user.
 */
final class NewProjectAction extends ActionBase
{
	private MainController mainController;

	NewProjectAction(MainController mainController, MainController owner, boolean accelerator, int accelKey, Image image, ResourceBundle resourceBundle, String name, String description, String tooltip)
	{
		super(owner, false, accelKey, null, resourceBundle, name, description,tooltip);
		this.mainController = mainController;
	}

	@Override
	public final void run()
	{
		// With unsaved changes, the user is asked first: YES saves and stops if saving fails,
		// CANCEL stops, and any other answer discards the changes.
		if (mainController.digitizer.isUnsavedChanges())
		{
			int choice = mainController.window.askQuestion(MainController.dialogBundle.getString("Old_project_will_be_deleted_before_creating_new"));
			if (choice == SWT.YES)
			{
				if (!mainController.saveProject())
					return;
			}
			else if (choice == SWT.CANCEL)
				return;
		}
		
		DigitizerM doc = new DigitizerM();
		NewProjectCommand command = new NewProjectCommand(controller, shell, doc);
		// The action is registered with the state machine before the command runs.
		mainController.stateMachine.beginAction(this);
		mainController.commandHistory.execute(command);
	}
}
