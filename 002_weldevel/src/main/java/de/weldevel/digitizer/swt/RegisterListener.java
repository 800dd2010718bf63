/*
 * Register button handler that stores checkKey's answer in registered. On success it closes the
 * dialog. On failure, after checkKey's three-second wait, it replaces the typed code with the
 * bundle's not-valid message.
 */
package de.weldevel.digitizer.swt;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class RegisterListener implements Listener {

	private RegistrationDialog dialog;

	RegisterListener(RegistrationDialog dialog) {
		this.dialog = dialog;
	}
	
	public final void handleEvent(Event e) {
		String code = dialog.codeText.getText();
		dialog.registered = dialog.checkKey(code);
		if (!dialog.registered) {
			dialog.codeText.setText(RegistrationDialog.bundle.getString("key_not_valid"));
		} else {
			dialog.shell.dispose();
		}
	}
}
