package de.weldevel.digitizer.swt;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

import de.weldevel.digitizer.Settings;

/**
 * Saves some window specific settings when the main window closes.
 * <p>
 * Specifically, the settings we currently save are:
 * <ul><li>
 *   whether or not the window was maximized, and 
 * </ul><p>
 * If the window was not maximized, in addition the window settings are:
 * <ul><li>
 *   the window bounds, i.e. (x, y, width, height).
 * </ul><p>
 * Listener will be registered during window setup. 
 */
final class WindowCloseListener implements Listener {
	
	/** The object that owns this close listener */
	private MainWindow owner;

	/**
	 * Creates the listener for the SWT dispose message, so it will be called
	 * when the window is closed.
	 * @param owner The object that owns this listener
	 */
	WindowCloseListener(MainWindow owner) {
		this.owner = owner;
	}

	public final void handleEvent(Event event) {
		Rectangle r = owner.shell.getBounds();
		// The maximized flag is always saved, whatever the window state.
		Settings.getPreferences().putBoolean(Settings.windowMaxKey,
											 owner.shell.getMaximized());
		// When maximized, the bounds are the full screen, so the last normal bounds are kept
		// instead.
		if (! owner.shell.getMaximized()) {
			Settings.getPreferences().putInt(Settings.windowXKey, r.x);
			Settings.getPreferences().putInt(Settings.windowYKey, r.y);
			Settings.getPreferences().putInt(Settings.windowWidthKey, r.width);
			Settings.getPreferences().putInt(Settings.windowHeightKey,r.height);
		}
	}
}
