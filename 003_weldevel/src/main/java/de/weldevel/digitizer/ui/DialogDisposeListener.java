/*
 * When the registration dialog's shell is disposed, sets its result: REGISTERED if the key was
 * accepted, otherwise TRIAL while days remain above zero, otherwise EXPIRED.
 */
package de.weldevel.digitizer.ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

final class DialogDisposeListener implements DisposeListener
{
	private RegistrationDialog dialog;

	DialogDisposeListener(RegistrationDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void widgetDisposed(DisposeEvent disposeevent)
	{
		if (dialog.registered)
		{
			dialog.result = RegistrationStatus.REGISTERED;
		}
		else if (!dialog.registered && dialog.daysLeft > 0)
		{
			dialog.result = RegistrationStatus.TRIAL;
		}
		else
			dialog.result = RegistrationStatus.EXPIRED;
	}
}
