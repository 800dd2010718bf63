/*
 * Saves the help dialog's checkbox into the user preferences on each toggle, under the key that
 * the dialog holds.
 */
package de.weldevel.digitizer.ui;

import de.weldevel.digitizer.UserPrefs;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Listener for toggling the checkbox in the help confirm dialog.
 */
final class DontShowAgainListener implements Listener {

	private Button checkBox;
	private HelpConfirmDialog dialog;
	
	DontShowAgainListener(HelpConfirmDialog dialog, Button checkBox) {
		this.dialog = dialog;
		this.checkBox = checkBox;
	}

	@Override
	public final void handleEvent(Event event) {
		// Stores the opposite of the box, matching how the dialog sets the box from this
		// preference: a checked box saves false, and a cleared box saves true.
		UserPrefs.getPreferences().putBoolean(dialog.preferenceKey, !checkBox.getSelection());
	}
}
