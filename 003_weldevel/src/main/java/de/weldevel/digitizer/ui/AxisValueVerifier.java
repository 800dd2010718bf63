package de.weldevel.digitizer.ui;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

/**
 * Verifies the characters typed into the dialog to enter the
 * value of a calibration point.
 */
final class AxisValueVerifier implements VerifyListener {

	private AxisValueDialog dialog;
	
	AxisValueVerifier(AxisValueDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void verifyText(VerifyEvent e) {
		// Any edit clears the old error, so a message never outlives the text that caused it.
		dialog.errorLabel.setText("");	// reset; otherwise these warnings stay in place after having corrected the error
		
		// no checking unless the number format is a DecimalFormat
		if (!dialog.decimalFormat) return;
		
		// Deletions arrive with empty text and are always allowed.
		if (e.text == null || (e.text != null && e.text.equals(""))) return;
		char [] allowedArray = new char[dialog.allowedChars.length()];
		(dialog.allowedChars).getChars(0, allowedArray.length, allowedArray, 0);
		char [] newChars = new char[e.text.length()];
		e.text.getChars(0, newChars.length, newChars, 0);
		
		for (int i = 0; i < newChars.length; i++) {
			// Only single characters are checked, so order and count are not; "1--E" passes and is
			// left to the OK handler.
			int c = newChars[i];
			if (Character.isDigit(c)) continue;
			boolean isValid = false;
			for (int j = 0; j < allowedArray.length; j++) { 
				if (c == allowedArray[j]) isValid = true;
			}
			if (!isValid) {		// we found a wrong char
				e.doit = false;	// disallow the action
				return;
			}
		}
		// Only set when every character is a digit or in allowedChars.
		e.doit = true;
	}
}
