/*
 * Opens the registration help page in the browser on a release of mouse button 1; any other button
 * is ignored.
 */
package de.weldevel.digitizer.ui;

import de.weldevel.digitizer.HelpContent;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class HelpIconListener implements Listener
{
	HelpIconListener(RegistrationDialog dialog)
	{
	}

	public final void handleEvent(Event e)
	{
		if (e.button != 1) return;

		String path = HelpContent.getHelpPath(HelpContent.REGISTER_PAGE);

		BrowserLauncher.getInstance().open(path);
	}
}
