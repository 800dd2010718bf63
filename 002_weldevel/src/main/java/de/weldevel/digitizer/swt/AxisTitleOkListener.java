package de.weldevel.digitizer.swt;

import java.text.ParsePosition;
import java.util.Locale;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Parses the entered value and closes the dialog only on a complete, successful parse.
 */
final class AxisTitleOkListener implements Listener {

	private AxisTitleDialog dialog;

	AxisTitleOkListener(AxisTitleDialog dialog) {
		this.dialog = dialog;
	}
	
	/**
	 * Checks the entered value. It is parsed with the dialog's number format and only accepted
	 * if the whole text was parsed; otherwise an error message is shown.
	 */
	public final void handleEvent (Event e) {

		dialog.result = null;
		String value = dialog.valueText.getText();
		// An empty field leaves result null without an error message, so the dialog stays open.
		if (value == null || value != null && "".equals(value)) {
			dialog.result = null;
		} else {
			// Upper-casing lets a lowercase "e" match the exponent separator, e.g. "1.5e3" parses
			// as 1500.
			value = value.trim().toUpperCase(Locale.ENGLISH);
			ParsePosition pos = new ParsePosition(0);
			dialog.result = dialog.format.parse(value, pos);
			// parse stops at the first unparsable character; a shorter index means trailing
			// garbage, e.g. "12x" stops at 2.
			if (value.length() != pos.getIndex()) {
				dialog.result = null;
				dialog.errorLabel.setText(AxisTitleDialog.bundle.getString("illegal_number_format"));
			}
		}
		if (dialog.result != null) {
			dialog.shell.dispose();
		}
	}
}
