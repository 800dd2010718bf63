/*
 * Checks the typed key through the dialog. A rejected key is replaced by an error text in the
 * field and the dialog stays open; an accepted key closes it.
 */
package de.weldevel.digitizer.ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class RegisterListener implements Listener
{
	private RegistrationDialog dialog;

	RegisterListener(RegistrationDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void handleEvent(Event e)
	{
		String keyCode = dialog.keyField.getText();
		dialog.registered = dialog.checkKey(keyCode);
		
		if (!dialog.registered)
		{
			dialog.keyField.setText(RegistrationDialog.strings.getString("key_not_valid"));
			return;
		}
		
		dialog.shell.dispose();
	}
}
