/*
 * Starts the application with system proxies and without auto scaling, then opens the main window,
 * optionally with a file.
 */
package de.weldevel.digitizer;

import de.weldevel.digitizer.platform.PlatformUtil;
import de.weldevel.digitizer.ui.AppWindow;

/**
 * the Entrypoint of the application
 *
 */
public class DigitizeIt {
	public static void main(String[] args) {
		System.setProperty("java.net.useSystemProxies", "true");
		PlatformUtil.disableAutoScale();
		String file = null;
		// Only exactly one argument becomes the file; otherwise start receives null.
		if (args != null && args.length == 1) {
			file = args[0];
		}
		AppWindow app = new AppWindow();
		app.start(file);
	}
}
