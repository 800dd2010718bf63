package de.weldevel.digitizer.swt;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Listener for the event when back or forward
 * buttons in the help browser toolbar are pressed.
 */
final class BackForwardListener
		implements Listener {
	
	/**
	 * Back button.
	 */
	private ToolItem backItem;
	
	/**
	 * Forward button.
	 */
	private ToolItem forwardItem;
	
	/**
	 * Owning browser.
	 */
	private HelpBrowser browser;
	
	/**
	 * Creates a new BackForwardListener.
	 * 
	 * @param _browser
	 * @param _back
	 * @param _forward
	 */
	BackForwardListener(HelpBrowser _browser, ToolItem _back, ToolItem _forward) {
		browser = _browser;
		backItem = _back;
		forwardItem = _forward;
	}

	/**
	 * Handles back and forward navigation events.
	 * 
	 * @param event Event gracefully provided by swt
	 */
	public final void handleEvent(Event event) {
		// Compares against both items so that events from any other widget are ignored.
		if (event.widget.equals(backItem)) {
			browser.browser.back();
		} else if (event.widget.equals(forwardItem)) {
			browser.browser.forward();
		}
	}

}
