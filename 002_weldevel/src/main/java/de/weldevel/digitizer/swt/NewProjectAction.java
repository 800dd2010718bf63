/*
 * Replaces the current project with a fresh, empty model through an undoable command. When there
 * are unsaved changes, it first asks the user whether to save them.
 */
package de.weldevel.digitizer.swt;

import de.weldevel.digitizer.DigitizerM;
import de.weldevel.digitizer.command.NewProjectCommand;

import java.util.ResourceBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;

final class NewProjectAction extends SwtAction
{
	private MainController controller;
	
	NewProjectAction( MainController controller, 
				final MainController owner, 
				boolean checked, 
				int accelerator, 
				Image image, 
				ResourceBundle resbundle, 
				String textKey, 
				String toolTipKey, 
				String mnemonicKey ) 
	{
		// The accelerator is forwarded to the base action, but no icon is.
		super(owner, false, accelerator, null, resbundle, textKey, toolTipKey, mnemonicKey);
		this.controller = controller;
	}
	
	@Override
	public final void run() 
	{
		if( controller.model.isUnsavedChanges() )
		{
			// Answer handling: YES saves first and aborts the whole action if saving fails. CANCEL
			// aborts. Any other answer discards the changes and continues.
			int res = controller. mainWindow.askQuestion(MainController.dialogResources.
						getString("Old_project_will_be_deleted_before_creating_new"));
			
			if( res == SWT.YES ) //Projekt vor dem löschen gleich noch speichern
				
				{ if( !controller.saveProject() ) return; }
			
			else if( res == SWT.CANCEL ) return;
		}
		
		// The new model is created only after the unsaved-changes check has passed. The action is
		// recorded before the command executes.
		DigitizerM m = new DigitizerM();
		NewProjectCommand command = new NewProjectCommand(text, owner, m);
		controller.stateMachine.setLastAction(this);
		controller.undoManager.execute(command);
	}
	
}
