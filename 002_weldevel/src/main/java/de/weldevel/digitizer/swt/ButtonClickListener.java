package de.weldevel.digitizer.swt;

import de.weldevel.digitizer.HelpLocator;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * button selection listener that shows the application's help for registering
 */
final class ButtonClickListener implements Listener {
	/**
	 * constructor, takes the dialog instance as argument
	 * @param dialog the dialog with whose button this listener will be registered
	 */
	ButtonClickListener(RegistrationDialog dialog) {
	}
	
	/**
	 * shows the registration help
	 * @param event event object
	 */
	public final void handleEvent(Event event) {
		// Only the primary mouse button opens the registration help.
		if (event.button == 1) {
			HelpBrowser.getInstance().show(HelpLocator.getHelpUrl(HelpLocator.registerPath));
		}
	}
}
