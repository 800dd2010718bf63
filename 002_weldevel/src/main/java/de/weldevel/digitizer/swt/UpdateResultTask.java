/*
 * Runs on the UI thread with the outcome of an update check. When an update exists, it asks a
 * yes/no question naming the new version and, on Yes, opens the homepage in the system browser.
 * Otherwise it shows an information box saying no update is available.
 */
package de.weldevel.digitizer.swt;

import java.io.IOException;

import de.weldevel.digitizer.platform.PlatformUtil;
import de.weldevel.digitizer.update.UpdateChecker;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;

final class UpdateResultTask implements Runnable {

	private UpdateCheckTask owner;
	private boolean updateAvailable;
	private UpdateChecker checker;

	UpdateResultTask(UpdateCheckTask owner, boolean updateAvailable, UpdateChecker checker) {
		this.owner = owner;
		this.updateAvailable = updateAvailable;
		this.checker = checker;
	}

	@Override
	public final void run() {
		if (this.updateAvailable) {
			MainWindow mainWindow = this.owner.action.controller.mainWindow;
			// The version is read from the same checker that reported the update.
			String version = this.checker.getRelease().getVersion();

			// SHEET attaches the box to the main shell on platforms that support sheets, and
			// APPLICATION_MODAL blocks the rest of the application while it is open.
			int style = SWT.SHEET | SWT.APPLICATION_MODAL | SWT.ICON_QUESTION | SWT.YES | SWT.NO;
			MessageBox messageBox = new MessageBox(mainWindow.shell, style);
			messageBox.setText(MainWindow.dialogResources.getString("dialogTitle_Update"));
			messageBox.setMessage(MainWindow.dialogResources.getString("dialogUpdate_Text1") + " " + (version)
					+ "\n" + MainWindow.dialogResources.getString("dialogUpdate_Text2"));
			int ret = messageBox.open();
			// Only Yes opens the homepage; No or closing the box does nothing.
			if (ret == SWT.YES) {
				try {
					PlatformUtil.launchProgram(SwtAction.resBundle.getString("homepageURL"));
				} catch (IOException e) {
					// A launch failure is shown to the user as an error dialog with the
					// exception's message.
					mainWindow.showError(e.getMessage());
				}
			}
		} else {
			MainWindow mainWindow = this.owner.action.controller.mainWindow;
			String title = MainController.dialogResources.getString("dialogTitle_Update");
			String message = MainController.dialogResources.getString("dialogUpdate_not_available");
			MessageBox dialog = new MessageBox(mainWindow.shell,
					SWT.SHEET | SWT.APPLICATION_MODAL | SWT.ICON_INFORMATION | SWT.OK);
			dialog.setText(title);

			dialog.setMessage(message);
			dialog.open();
		}
	}

}
