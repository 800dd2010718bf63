package de.weldevel.digitizer.ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Cancel action in the dialog to enter the name of a dataset.
 */
final class DatasetCancelListener implements Listener {

	private DatasetNameDialog dialog;
	
	DatasetCancelListener(DatasetNameDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void handleEvent(Event event) {
		// Clears result before disposing so show() returns null on cancel.
		dialog.result = null;
		dialog.shell.dispose();
	}
}
