/*
 * Mouse-up handler on the help icon. For button 1 only, it shows in HelpBrowser the URL that
 * HelpLocator gives for the dialog's helpTopic.
 */
package de.weldevel.digitizer.swt;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

import de.weldevel.digitizer.HelpLocator;

final class HelpLinkListener implements Listener {
	
	private HelperMessageDialog dialog;

	HelpLinkListener(HelperMessageDialog dialog) {
		this.dialog = dialog;
	}
	
	public final void handleEvent(Event e) {
		if (e.button != 1) {
			return;
		}
		HelpBrowser.getInstance().show(HelpLocator.getHelpUrl(dialog.helpTopic));
	}
}
