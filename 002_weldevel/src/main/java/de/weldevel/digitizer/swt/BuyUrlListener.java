/*
 * Selection handler for the registration dialog's link. It passes the bundle's buyURL string to
 * PlatformUtil.launchProgram and only prints the stack trace on IOException.
 */
package de.weldevel.digitizer.swt;

import java.io.IOException;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

import de.weldevel.digitizer.platform.PlatformUtil;

final class BuyUrlListener implements Listener {
	
	BuyUrlListener(RegistrationDialog dialog) {
		
	}
	
	public final void handleEvent(Event e) {

		try {
			PlatformUtil.launchProgram(RegistrationDialog.bundle.getString("buyURL"));
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
}
