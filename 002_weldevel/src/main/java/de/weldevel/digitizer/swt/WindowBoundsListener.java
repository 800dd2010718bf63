/*
 * Saves the main window's placement to AppPreferences when the shell is disposed, for
 * restoreWindowBounds to read on the next launch. The maximized flag is always written. Position
 * and size are written only when the window is not maximized, so the last normal bounds survive.
 * launch flushes these values after the event loop ends.
 */
package de.weldevel.digitizer.swt;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

import de.weldevel.digitizer.AppPreferences;

final class WindowBoundsListener implements Listener
{
	private MainWindow mainWindow;
	
	WindowBoundsListener(MainWindow window)
	{
		this.mainWindow = window;
	}
	
	/** 
	 * @param event the event which has occurred 
	 */
	
	@Override
	public final void handleEvent(Event event)
	{
		Rectangle rect = mainWindow.shell.getBounds();
		
		AppPreferences.getPreferences().putBoolean(AppPreferences.windowMaxKey, mainWindow.shell.getMaximized());

		// Maximized bounds are skipped, otherwise the window would come back full-size even after
		// being un-maximized.
		if (!mainWindow.shell.getMaximized())
		{
			AppPreferences.getPreferences().putInt(AppPreferences.windowXKey, rect.x);
			AppPreferences.getPreferences().putInt(AppPreferences.windowYKey, rect.y);
			AppPreferences.getPreferences().putInt(AppPreferences.windowWidthKey, rect.width);
			AppPreferences.getPreferences().putInt(AppPreferences.windowHeightKey, rect.height);
		}
		
	}
}
