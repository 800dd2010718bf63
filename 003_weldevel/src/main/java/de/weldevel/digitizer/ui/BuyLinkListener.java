/*
 * Opens the purchase address from the registration strings in the default application when the buy
 * link is selected; an IOException is only printed.
 */
package de.weldevel.digitizer.ui;

import java.io.IOException;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

import de.weldevel.digitizer.platform.PlatformUtils;

final class BuyLinkListener implements Listener
{
	BuyLinkListener(RegistrationDialog dialog)
	{
	}

	public final void handleEvent(Event e)
	{
		try {
			PlatformUtils.openInDefaultApp(RegistrationDialog.strings.getString("buyURL"));
		} catch (IOException e1) {

			e1.printStackTrace();
		}
	}
}
