/*
 * Cancel button handler for the axis value dialog. It sets the dialog's result to null and
 * disposes its shell, which ends askAxisValue's loop.
 */
package de.weldevel.digitizer.swt;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class AxisTitleCancelListener implements Listener {

	private AxisTitleDialog dialog;

	AxisTitleCancelListener(AxisTitleDialog dialog) {
		this.dialog = dialog;
	}
	
	public final void handleEvent(Event e) {
		dialog.result = null;
		dialog.shell.dispose();
	}
}
