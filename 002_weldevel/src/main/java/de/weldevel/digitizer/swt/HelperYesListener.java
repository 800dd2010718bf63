/*
 * Yes button handler. It sets the dialog's result to SWT.YES and then disposes its shell, so
 * showHelper returns that value.
 */
package de.weldevel.digitizer.swt;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class HelperYesListener implements Listener {

	private HelperMessageDialog dialog;

	HelperYesListener(HelperMessageDialog dialog) {
		this.dialog = dialog;
	}
	
	public final void handleEvent(Event e) {
		dialog.result = SWT.YES;
		dialog.shell.dispose();
	}
}
