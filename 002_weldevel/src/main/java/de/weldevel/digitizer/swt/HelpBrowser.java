package de.weldevel.digitizer.swt;

import java.io.IOException;
import java.util.ResourceBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import de.weldevel.digitizer.DataExporter;
import de.weldevel.digitizer.platform.PlatformUtil;

/**
 * A browser to browse online help.
 */
public final class HelpBrowser {
	private static ResourceBundle resBundle =
		ResourceBundle.getBundle("de.weldevel.digitizer.resBundle.SWTHelpBrowser");
	
	/**
	 * A Singleton.
	 */
	private static HelpBrowser instance;
	
	/**
	 * Is this browser initialized / ready to use?
	 */
	private boolean initialized = false;
	
	/**
	 * The native widget.
	 */
	private Shell shell;
	
	/**
	 * The swt-Browser.
	 */
	Browser browser;
	
	/**
	 * Back navigation icon.
	 */
	private Image backIcon;
	
	/**
	 * Forward navigation icon.
	 */
	private Image forwardIcon;
	
	/**
	 * Icons for the shell instance.
	 */
	private static Image[] icons;
	
	/**
	 * Sets the icons for the shell window.
	 * @param _icons Icons for the shell window.
	 */
	public static void setIcons(Image[] _icons) {
		icons = _icons;
	}
	
	/**
	 * Returns the one and only browser window for the application.
	 * @return HelpBrowser
	 */
	public synchronized static HelpBrowser getInstance() {
		// Synchronized so concurrent callers share one instance.
		if (instance == null) {
			instance = new HelpBrowser();
		}
		return instance;
	}
	
	/**
	 * Dispose of all resources (shell and icons)
	 * and reset instance so a new instance is created at the
	 * next time the Browser-Widget is requested.
	 *
	 */
	private void dispose(){
		// The shell is usually disposed already when this runs from the event loop.
		shell.dispose();
		backIcon.dispose();
		forwardIcon.dispose();
		shell = null;
		browser = null;
		// Clearing the instance makes the next getInstance build a fresh window.
		instance = null;
		initialized = false;
	}

	/**
	 * Load the given url.
	 * @param _url URL to load.
	 */
	public void show(String _url) {
		// The first call builds the window and then blocks in its own event loop until the window
		// closes; later calls only change the URL.
		if (!initialized) {
			Display display = Display.getCurrent();
			shell = new Shell(display);
			shell.setText("DigitizeIt Help");
			if (icons != null) {
				shell.setImages(icons);
			}
			backIcon = ImageCache.getInstance().getLocalizedImage("/images/nav_left.png");
			forwardIcon = ImageCache.getInstance().getLocalizedImage("/images/nav_right.png");
			// On some platforms the shell already has a native toolbar; otherwise one is created
			// and placed above the browser.
			ToolBar toolBar = shell.getToolBar();
			boolean toolBarExisted = true;
			if (toolBar == null) {
				toolBar = new ToolBar(shell, SWT.NONE);
				toolBarExisted = false;
			}
			ToolItem back = new ToolItem(toolBar, SWT.PUSH);
			back.setImage(backIcon);
			back.setToolTipText(resBundle.getString("backActionShortDescr"));
			
			ToolItem forward = new ToolItem(toolBar, SWT.PUSH);
			forward.setImage(forwardIcon);
			forward.setToolTipText(resBundle.getString("forwardActionShortDescr"));
			
			try {
				initialized = false;
			    browser = new Browser(shell, SWT.NONE);				
			    initialized = true;	
			} catch (SWTError e) {
				System.err.println("Could not instantiate Browser: " + e.getMessage());
				initialized = false;
				shell.dispose();
				
			}
			if (initialized) {
				FormLayout layout = new FormLayout();
				shell.setLayout(layout);
				FormData browserFormData = new FormData();
				browserFormData.top = new FormAttachment(0);
				browserFormData.left = new FormAttachment(0);
				browserFormData.right = new FormAttachment(100);
				browserFormData.bottom = new FormAttachment(100);
				browser.setLayoutData(browserFormData);
				if (!toolBarExisted) {
					FormData toolBarFormData = new FormData();
					toolBarFormData.top = new FormAttachment(0);
					toolBarFormData.left = new FormAttachment(0);
					toolBar.setLayoutData(toolBarFormData);
					// Attaches the browser's top edge to the toolbar's bottom so the two do not
					// overlap.
					browserFormData.top = new FormAttachment(toolBar);
				}
				BackForwardListener listener = new BackForwardListener(this, back, forward);
				browser.addLocationListener(new BrowserLocationListener(this, back, forward));
				back.addListener(SWT.Selection, listener);
				forward.addListener(SWT.Selection, listener);
				
				shell.setSize(920, 700);
				Rectangle r = shell.getBounds();
				// Shrinks or moves the 920 by 700 bounds so the window fits on the display.
				DataExporter.clampRectangle(display.getClientArea(), r);
				shell.setBounds(r);
				shell.open();
			}
		    if (initialized) {
		        browser.setUrl(_url);
		        runEventLoop(Display.getCurrent());
		    } else {
				try {
					PlatformUtil.launchProgram(_url);
				} catch (IOException _e) {
					_e.printStackTrace();
				}
		    }
		} else {
			browser.setUrl(_url);
		}
	}

	/**
	 * The event loop for the HTML browser.
	 * 
	 * @param _display
	 */
	private void runEventLoop(final Display _display) {
		// Event loop
	    while (!shell.isDisposed()) {
	      if (!_display.readAndDispatch()) {
	    	  _display.sleep();
	      }
	    }
	    dispose();
    }
}
