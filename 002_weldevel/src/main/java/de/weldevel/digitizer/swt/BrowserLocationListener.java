package de.weldevel.digitizer.swt;

import java.io.IOException;

import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.widgets.ToolItem;

import de.weldevel.digitizer.platform.PlatformUtil;

/**
 * Do we allow the user to browse the location
 * which he just entered? Let us see...
 */
final class BrowserLocationListener
			implements LocationListener {
	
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
	 * This creates a new BrowserLocationListener.
	 * 
	 * @param _browser
	 * @param _back BackButton
	 * @param _forward ForwardButton
	 */
	BrowserLocationListener(HelpBrowser _browser, ToolItem _back, ToolItem _forward) {
		super();
		browser = _browser;
		backItem = _back;
		forwardItem = _forward;
	}

	/**
	 * Event occurs when the browser location has changed.
	 */
	public final void changed(LocationEvent event) {
		// Updates the toolbar buttons after each navigation to match the browser's history.
		backItem.setEnabled(browser.browser.isBackEnabled());
		forwardItem.setEnabled(browser.browser.isForwardEnabled());
	}

	/**
	 * Event occurs when the browser location is about to change.
	 */
	public final void changing(LocationEvent _locationEvent) {
		// Cancelling with doit = false keeps the help window on its page; a null location is
		// allowed.
		if (_locationEvent.location != null
				&& !_locationEvent.location.startsWith("file://")) {
			_locationEvent.doit = false;
			// this means this is probably some http-call.
			// we want to launch an external (default-) browser for this.
			try {
				PlatformUtil.launchProgram(_locationEvent.location);
			} catch (IOException _e) {
				_e.printStackTrace();
			}
		}
	}
}
