package de.weldevel.digitizer;

import de.weldevel.digitizer.swt.MainWindow;

/** Launcher class */
public class DigitizeIt {

	public static void main(String[] args) {
		// use the system proxy settings
		System.setProperty("java.net.useSystemProxies", "true");
		// launch main window
		String openFile = null;
		// Only exactly one argument is taken as the file to open; any other count opens none.
		if (args != null && args.length == 1) openFile = args[0];
		MainWindow mainWindow = new MainWindow();
		mainWindow.launch(openFile);
	}

}
