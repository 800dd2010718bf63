package de.weldevel.digitizer.swt;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Sash;

/**
 * Handles the resizing of the text editor part of the main window.
 * 
 * @see MainWindow
 */
final class SashResizeListener implements Listener {
	
	/** The divider between the data panel and the text editor */
	private Sash sash;
	
	/** The attachment layout data for the text editor that is resized */
	private FormData formData;
	
	/** The main application window */
	private MainWindow owner;
	
	/**
	 * Creates a new object that may listen to the Sash by registering its
	 * handleEvent method with the sash's SWT.Selection.
	 * @param owner The main window 
	 * @param sash The {@link Sash} that is to be observed
	 * @param formData The {@link FormData} containing the text editor
	 *            bounds and its resize attachment information
	 */
	SashResizeListener(MainWindow owner, Sash sash, FormData formData) {
		this.owner = owner;
		this.sash = sash;
		this.formData = formData;
	}
	
	public final void handleEvent(Event event) {
		Rectangle sashRect = sash.getBounds();
		Rectangle shellRect = owner.shell.getClientArea();
		Rectangle editorRect = owner.textEditor.getBounds();
		
		// change is the extra width the layout gives the editor beyond what formData asks for,
		// such as borders; taking it off keeps the editor's real edge at the sash.
		int change = editorRect.width - formData.width;
		// event.x is the new left edge of the sash, so right is the sash's right edge.
		int right = event.x + sashRect.width;
		// Example: a client width of 1000, sash at 790, sash width 4 and change 2 gives 1000 - 794
		// - 2 = 204.
		formData.width = shellRect.width - right - change;
		owner.shell.layout();
	}
}
