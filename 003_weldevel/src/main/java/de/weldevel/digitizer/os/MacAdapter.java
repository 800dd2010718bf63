/*
 * Mac implementation of the platform adapter. It sets Mac system properties for the look and feel,
 * registers a listener on the Apple Application when given the Digitizer, and opens URLs through
 * FileManager.
 */
package de.weldevel.digitizer.os;

import com.apple.eawt.Application;
import com.apple.eio.FileManager;

import de.weldevel.digitizer.Digitizer;

import javax.swing.UIManager;

class MacAdapter extends PlatformAdapter {
	
	Digitizer app;
	
	
	@Override
	public final void applyLookAndFeel() {
		// Makes the file chooser show packages as files rather than letting the user browse into
		// them.
		UIManager.put("JFileChooser.packageIsTraversable", "never");
		// use the same menubar of OS...
		System.setProperty("apple.laf.useScreenMenuBar", "true");
		// set the name of the Menu-Panel
		System.setProperty("com.apple.mrj.application.apple.menu.about.name", Digitizer.aboutName);
		// show the window grow box
		System.setProperty("apple.awt.showGrowBox", "true"); 
	}
	
	
	@Override
	public final void init(Digitizer app) {
		this.app = app;
		Application macApplication = new Application();
		macApplication.addApplicationListener(new MacAppListener(this));
		// Enables the Preferences menu item, in line with hasPreferencesMenu returning true.
		macApplication.setEnabledPreferencesMenu(true);
	}
	
	
	@Override
	public final void openUrl(String url) {
		FileManager.openURL(url);
	}
	
	
	@Override
	public final boolean isBrowserSupported() {
		return false;
	}
	
	
	@Override
	public final boolean hasPreferencesMenu() {
		return true;
	}
	
}
