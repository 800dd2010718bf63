package de.weldevel.digitizer.ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Listener for the ok button of the dialog to enter the
 * name of a dataset.
 */
final class DatasetOkListener implements Listener {

	private DatasetNameDialog dialog;
	
	DatasetOkListener(DatasetNameDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void handleEvent(Event event) {
		// save entered name
		dialog.result = null;
		String text = dialog.nameText.getText();
		// An empty field leaves result null and the dialog open, so OK does nothing until a name
		// is typed.
		if (text == null || (text != null && "".equals(text))) {														// no value
			dialog.result = null;
		} else {
			dialog.result = text;
		}
		
		// dispose the dialog (returning the value)
		if (dialog.result != null) {
			dialog.shell.dispose();
		}
	}
}
