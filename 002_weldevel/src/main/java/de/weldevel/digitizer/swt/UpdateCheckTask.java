/*
 * Runs on the scheduler's thread and asks UpdateChecker whether a release newer than the running
 * version exists. It then posts the result to the UI thread, or posts an UnreachableServerMessage
 * if the check throws an IOException.
 */
package de.weldevel.digitizer.swt;

import java.io.IOException;

import de.weldevel.digitizer.ProgramInfo;
import de.weldevel.digitizer.update.ReleaseInfo;
import de.weldevel.digitizer.update.UpdateChecker;

final class UpdateCheckTask implements Runnable {

	final CheckUpdateAction action;

	UpdateCheckTask(CheckUpdateAction action) {
		this.action = action;
	}

	@Override
	public final void run() {
		try {
			UpdateChecker checker = new UpdateChecker();
			boolean result = checker.isUpdateAvailable(ReleaseInfo.forVersion(ProgramInfo.getVersion()));
			// asyncExec is needed because SWT widgets may only be touched on the UI thread, and
			// this thread does not wait for the dialog.
			this.action.controller.mainWindow.shell.getDisplay()
					.asyncExec(new UpdateResultTask(this, result, checker));
		} catch (IOException e) {
			this.action.controller.mainWindow.shell.getDisplay().asyncExec(new UnreachableServerMessage(this));
		}
	}
}
