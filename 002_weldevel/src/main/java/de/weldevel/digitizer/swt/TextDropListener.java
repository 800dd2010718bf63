/*
 * The handler is registered for OpenDocument events. It ignores events without text; otherwise it
 * opens the path in event.text and refreshes the window, but only when the controller confirms
 * discarding unsaved changes.
 */
package de.weldevel.digitizer.swt;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Opens a document handed over by the operating system.
 */
final class TextDropListener implements Listener
{
	private MainWindow mainWindow;
	
	TextDropListener(MainWindow mainWindow)
	{
		this.mainWindow = mainWindow;
	}
	
	@Override
	public final void handleEvent(Event event)
	{
		if (event.text == null)
			return;
		
		String fileName = event.text;
		
		if (mainWindow.actions.confirmDiscardChanges())
		{
			mainWindow.actions.openFile(fileName);
			mainWindow.actions.refreshWindow();
		}
	}	
}
