/*
 * Closes the registration dialog by disposing its shell; the dispose listener then sets the
 * result.
 */
package de.weldevel.digitizer.ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class LaterListener implements Listener
{
	private RegistrationDialog dialog;

	LaterListener(RegistrationDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void handleEvent(Event arg0)
	{
		dialog.shell.dispose();
	}
}
