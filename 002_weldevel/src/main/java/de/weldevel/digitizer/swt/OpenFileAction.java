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

	private MainController window;

	OpenFileAction(MainController owner, MainController window, boolean check, int dropdown, Image icon,
			ResourceBundle bundle, String name, String accText, String tooltipText) {
		super(window, false, 0, null, bundle, name, accText, tooltipText);
		this.window = owner;
	}

	@Override
	public final void run() {
		{
			MainWindow mainWindow = this.window.mainWindow;
			String oldName = this.window.model.getActualDataset().getName();

			// The dialog is prefilled with the current project name.
			DatasetNameDialog nameDialog = new DatasetNameDialog(mainWindow.shell, SWT.APPLICATION_MODAL, oldName);
			String newName = nameDialog.askDatasetName();
			// A null name means the dialog gave no name, so no action is begun and no command is
			// sent.
			if (newName != null) {
				this.window.stateMachine.beginAction(this);
				StringSettingCommand cmd = new StringSettingCommand(this.text, this.owner, newName);
				this.window.undoManager.execute(cmd);
			}
		}
	}

}
