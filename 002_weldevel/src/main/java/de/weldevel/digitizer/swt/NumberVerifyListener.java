package de.weldevel.digitizer.swt;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

/**
 * Filters typed or pasted text so only digits and the format's allowed characters reach the field.
 */
final class NumberVerifyListener implements VerifyListener {
	
	private AxisTitleDialog dialog;

	NumberVerifyListener(AxisTitleDialog dialog) {
		this.dialog = dialog;
	}
	
	/**
	 * Allow only digits and the characters of the decimal format
	 * - decimal separator, minus sign, exponent separator and, if used, grouping separator.
	 * @see org.eclipse.swt.events.VerifyListener#verifyText(org.eclipse.swt.events.VerifyEvent)
	 */
	public final void verifyText(VerifyEvent e) {
		// Any edit clears a previous parse error message.
		dialog.errorLabel.setText("");
		if (!dialog.decimalFormat) {
			return;
		}
		boolean isOk = true;
		// Empty text is a deletion and always allowed; one disallowed character rejects the whole
		// insertion.
		if (e.text != null && !e.text.equals("")) {
			for (int i = 0; i < e.text.length(); i++) {
				int c = e.text.codePointAt(i);
				if (! Character.isDigit(c)) {
					boolean allow = false;
					for (int j = 0; j < dialog.allowedChars.length(); j++) {
						if (c == dialog.allowedChars.codePointAt(j)) {
							allow = true;
							break;
						}
					}
					if (!allow) {
						isOk = false;
						break;
					}
				}
			}
			e.doit = isOk;
		} 
	}

}
