/*
 * Opens the help page for the host dialog's helpTopic in the browser on mouse button 1; any other
 * button is ignored.
 */
package de.weldevel.digitizer.ui;

import de.weldevel.digitizer.HelpContent;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class OpenHelpListener implements Listener
{
	private DialogHost dialog;

	OpenHelpListener(DialogHost host)
	{
		dialog = host;
	}

	public final void handleEvent(Event e)
	{
      if (e.button != 1) return;
		
		String path = HelpContent.getHelpPath(dialog.helpTopic);

		BrowserLauncher.getInstance().open(path);
	}
}
