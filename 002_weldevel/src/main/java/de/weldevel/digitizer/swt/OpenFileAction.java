/*
 * Renames the active dataset. A modal dialog is opened with the current name filled in, and a
 * non-null answer is applied through an undoable string-setting command.
 */
package de.weldevel.digitizer.swt;

import java.util.ResourceBundle;

import de.weldevel.digitizer.command.StringSettingCommand;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;

/**
 * ask the user for a new name and apply it
 * 
 */
final class OpenFileAction extends SwtAction {

	private MainController controller;

	OpenFileAction(MainController controller, MainController owner, boolean checked, int accelerator, Image icon,
			ResourceBundle bundle, String textKey, String toolTipKey, String mnemonicKey) {
		// The base action gets no accelerator and no icon, whatever this constructor was given.
		super(owner, false, 0, null, bundle, textKey, toolTipKey, mnemonicKey);
		this.controller = controller;
	}

	@Override
	public final void run() {
		{
			MainWindow mainWindow = this.controller.mainWindow;
			String oldName = this.controller.model.getActualDataset().getName();

			DatasetNameDialog nameDialog = new DatasetNameDialog(mainWindow.shell, SWT.APPLICATION_MODAL, oldName);
			String newName = nameDialog.askDatasetName();
			// A null answer ends the action without touching the state machine or the undo
			// history.
			if (newName != null) {
				// This action goes through beginAction, not setLastAction, before the command
				// runs.
				this.controller.stateMachine.beginAction(this);
				StringSettingCommand cmd = new StringSettingCommand(this.text, this.owner, newName);
				this.controller.undoManager.execute(cmd);
			}
		}
	}

}
