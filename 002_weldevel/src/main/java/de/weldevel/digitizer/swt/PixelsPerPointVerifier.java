package de.weldevel.digitizer.swt;

import java.text.NumberFormat;
import java.text.ParseException;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

import de.weldevel.digitizer.AppPreferences;

/**
 * Listener for changes of PixelsPerPointText.
 */
final class PixelsPerPointVerifier
		implements VerifyListener {
	
	/**
	 * Owner dialog.
	 */
	private AutoSettingsDialog autoSettingsDialog;
	
	/**
	 * Creates listener from dialog.
	 * @param _dialog
	 */
	PixelsPerPointVerifier(AutoSettingsDialog _dialog) {
		autoSettingsDialog = _dialog;
	}
	
	/**
	 * Performs the action on the owner dialog.
	 * Checks if all chars are digits and saves the compound
	 * in a settings key.
	 * @param event The causing event.
	 */
	public final void verifyText(VerifyEvent event) {
		if (event.text != null) {
			boolean ok = true;
			// Iterates by char index, so a surrogate pair is checked twice, once from its low
			// half.
			for (int i = 0; i < event.text.length(); i++) {
				int codepoint = event.text.codePointAt(i);
				if (!Character.isDigit(codepoint)) {
					ok = false;
					break;
				}
			}
			// Empty text, as in a deletion, passes and is allowed through.
			event.doit = ok;
			if (ok) {
				String existing = autoSettingsDialog.pixelsPerPointText
						.getText();
				// Builds the field's text as it will be after the edit, for example "12" with "5"
				// inserted at 1 gives "152".
				String proposed = existing.substring(0, event.start) + event.text
						+ existing.substring(event.end, existing.length());
				NumberFormat intNumberFormat =
						NumberFormat.getIntegerInstance();
				try {
					Number number = intNumberFormat.parse(proposed);
					if (number != null) {
						AppPreferences.getPreferences().putInt(
										AppPreferences.pixelsPerPointKey,
										number.intValue());
					}
				} catch (ParseException pe) {
					// ignore
				}
			}
		}
	}
}
