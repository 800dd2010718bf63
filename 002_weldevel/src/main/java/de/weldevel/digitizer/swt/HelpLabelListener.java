package de.weldevel.digitizer.swt;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

import de.weldevel.digitizer.HelpLocator;

/**
 * Listener for the help label.
 */
final class HelpLabelListener
		implements Listener {
	
	/**
	 * Creates listener from dialog.
	 * @param _dialog
	 */
	HelpLabelListener(AutoSettingsDialog _dialog) {}
	
	/**
	 * Handles the event of clicking the help button.
	 * 
	 * @param event The event
	 */
	public final void handleEvent(Event event) {
		// Reacts only to the first mouse button.
		if (event.button != 1) {
			return;
		}
		// Blocks until the help window closes if this call is the one that creates it.
		HelpBrowser.getInstance().show(
				HelpLocator.getHelpUrl(HelpLocator.autoOptionsPath));
	}

}
