/*
 * Later button handler that disposes the registration dialog's shell without changing registered.
 * The button is enabled only while daysLeft > 0.
 */
package de.weldevel.digitizer.swt;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class LaterListener implements Listener {

	private RegistrationDialog dialog;

	LaterListener(RegistrationDialog dialog) {
		this.dialog = dialog;
	}
	
	public final void handleEvent(Event e) {
		dialog.shell.dispose();
	}
}
