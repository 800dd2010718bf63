/*
 * Resizes the text panel while the sash is dragged. The handler sets the width in the text panel's
 * FormData, which it shares with MainWindow, so that the panel's left edge follows the sash, and
 * then lays the shell out again.
 */
package de.weldevel.digitizer.swt;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Sash;

final class SashResizeListener implements Listener
{
	private Sash sash;
	private FormData panelData;
	private MainWindow mainWindow;
	
	SashResizeListener (MainWindow mainWindow, Sash sash, FormData panelData)
	{
		this.mainWindow = mainWindow;
		this.sash = sash;
		this.panelData = panelData;
	}
	
	@Override
	public final void handleEvent (Event e)
	{
		Rectangle sashRect = sash.getBounds ();
		Rectangle shellRect = mainWindow.shell.getClientArea ();
		
		Rectangle textRect = mainWindow.textPanel.getBounds();
		
		// The offset keeps the panel's trim out of the width. With a client width of 1000, a sash
		// at x 700 that is 3 wide, and 174 actual against 170 requested, the new width is 1000 −
		// 703 − 4 = 293.
		int sashOffset = textRect.width - panelData.width;
		
		int left = e.x + sashRect.width;
		
		panelData.width = shellRect.width - left - sashOffset;
		
		mainWindow.shell.layout ();
	}
}
