/*
 * Adapter for macOS: it sets system properties for the screen menu bar, the about name and the
 * grow box, and routes About, Open, Preferences and Quit events from the application menu to the
 * attached Application2.
 */
package de.weldevel.digitizer.os;

import com.apple.eawt.Application;
import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;
import com.apple.eio.FileManager;

import de.weldevel.digitizer.Application2;

import java.io.File;
import java.io.IOException;

import javax.swing.UIManager;

class MacAdapter extends OSAdapter {
	
	Application2 frame;
	
	public void setupLookAndFeel() {
		// Keeps the file chooser from opening application bundles as folders.
		UIManager.put( "JFileChooser.packageIsTraversable", "never" );
		System.setProperty("apple.laf.useScreenMenuBar", "true");
		System.setProperty( "com.apple.mrj.application.apple.menu.about.name", Application2.ABOUT_NAME );
		System.setProperty( "apple.awt.showGrowBox", "true" );
	}

	public void attachFrame(Application2 frame)
	{
		this.frame = frame;
		Application app = new Application();
		app.addApplicationListener(new ApplicationAdapter() {
			public void handleAbout(ApplicationEvent e)
			{
				MacAdapter.this.frame.showAbout();
				e.setHandled(true);
			}
			public void handleOpenFile(ApplicationEvent e) {
				File file = new File(e.getFilename());
				MacAdapter.this.frame.openFile(file,false);
				e.setHandled(true);
			}
			public void handlePreferences(ApplicationEvent e) {
				MacAdapter.this.frame.showPreferences();
				e.setHandled(true);
			}
			public void handleQuit(ApplicationEvent e)
			{
				MacAdapter.this.frame.quit();
				e.setHandled(true);
			}
		});
		// Without this the Preferences menu item stays disabled, so handlePreferences would never
		// be reached.
		app.setEnabledPreferencesMenu(true);
	}
	
	public void openUrl(String url) throws IOException {
		FileManager.openURL(url);
	}

	/**
	 * Dialogs on this platform are shown with a null parent instead of the frame.
	 */
	public boolean isDialogParentable() {
		return false;
	}
	
	public boolean hasDockIcon() {
		return true;
	}
}
