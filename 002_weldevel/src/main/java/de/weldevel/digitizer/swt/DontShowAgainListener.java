/*
 * Checkbox handler that saves the inverse of the checkbox under the dialog's prefKey on every
 * toggle. The stored boolean therefore means the message is shown, and a checked box stores false.
 */
package de.weldevel.digitizer.swt;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

import de.weldevel.digitizer.AppPreferences;

final class DontShowAgainListener implements Listener {

	private HelperMessageDialog dialog;
	private Button button;

	DontShowAgainListener(HelperMessageDialog dialog, Button dontShowAgain) {
		this.dialog = dialog;
		this.button = dontShowAgain;
	}
	
	public final void handleEvent (Event e) {
		AppPreferences.getPreferences().putBoolean(dialog.prefKey, !button.getSelection());
	}
}
