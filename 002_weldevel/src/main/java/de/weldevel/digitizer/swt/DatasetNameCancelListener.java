/*
 * Cancel button handler for the dataset name dialog. It sets result to null and disposes the
 * shell, so askDatasetName returns null.
 */
package de.weldevel.digitizer.swt;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class DatasetNameCancelListener implements Listener {

	private DatasetNameDialog dialog;

	DatasetNameCancelListener(DatasetNameDialog dialog) {
		this.dialog = dialog;
	}
	
	public final void handleEvent(Event e) {
		dialog.result = null;
		dialog.shell.dispose();
	}
}
