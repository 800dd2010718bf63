/*
 * No button handler. It sets the dialog's result to SWT.NO and then disposes its shell, so
 * showHelper returns that value.
 */
package de.weldevel.digitizer.swt;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class HelperNoListener implements Listener {

	private HelperMessageDialog dialog;

	HelperNoListener(HelperMessageDialog dialog) {
		this.dialog = dialog;
	}
	
	public final void handleEvent(Event e) {
		dialog.result = SWT.NO;
		dialog.shell.dispose();
	}
}
