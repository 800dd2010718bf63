/*
 * Windows implementation of the platform adapter. It applies the system look and feel and opens
 * URLs in a browser. Browser support is decided once in the constructor from the OS name, and no
 * about dialog is offered.
 */
package de.weldevel.digitizer.os;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.UIManager;

/**
 * This Class provides some Windows-Specific Methods.
 */

class WinAdapter extends PlatformAdapter {

	private boolean browserSupported;
	private boolean aboutShown;
	
	
	public WinAdapter() {
		browserSupported = true;
		aboutShown = false;

		String osName = System.getProperty("os.name");
		// Names are matched exactly, ignoring case, so any other Windows name keeps browser
		// support.
		if (osName.equalsIgnoreCase("windows xp") || osName.equalsIgnoreCase("windows 2000")) {
			browserSupported = false;
		}
	}

		
	@Override
	public final void applyLookAndFeel() {
		// The system Look and Feel
		try {
			String systemLafClass = UIManager.getSystemLookAndFeelClassName();
			UIManager.setLookAndFeel(systemLafClass);
		} 
		catch (Exception e) {
			// keep the default Look and Feel
		}
	}

	
	@Override
	public final void openUrl(String url) throws IOException {
		// Uses the Desktop browse action when it is available and falls back to the shell start
		// command otherwise.
		if (java.awt.Desktop.isDesktopSupported()  &&  
				Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
			Desktop desktop = java.awt.Desktop.getDesktop();
			try {
				desktop.browse(new URI(url));
			} catch (URISyntaxException e) {
				// Wraps a malformed URL so callers only need to handle IOException.
				throw new IOException(e);
			}
		}
		else {
			String cmd = null;
			String osName = System.getProperty("os.name");
			// These older systems run start directly, while other versions run it through cmd.exe
			// /C.
			if (osName.equalsIgnoreCase("windows 95") || osName.equalsIgnoreCase("windows 98") || osName.equalsIgnoreCase("windows me")) {
				cmd = "start ";
			}
			else {
				cmd = "cmd.exe /C start ";
			} 
			Runtime.getRuntime().exec(cmd+url);
		}
	}
	
	
	@Override
	public final boolean isBrowserSupported() {
		return browserSupported;
	}
	
	
	@Override
	public final boolean hasAboutDialog() {
		return false;
	}
	
}
