/*
 * OK button handler for the dataset name dialog. An empty field leaves result null and the dialog
 * open. Any other text, including only spaces, becomes result unchanged and closes the dialog.
 */
package de.weldevel.digitizer.swt;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class DatasetNameOkListener implements Listener {

	private DatasetNameDialog dialog;

	DatasetNameOkListener(DatasetNameDialog dialog) {
		this.dialog = dialog;
	}
	
	public final void handleEvent (Event e) {

		dialog.result = null;
		String name = dialog.nameText.getText();
		if (name == null || name != null && "".equals(name))
			dialog.result = null;
		else
			dialog.result = name;
		if (dialog.result != null) {
			dialog.shell.dispose();
		}
	}
}
