/*
 * Maps the vertical scrollbar position onto the canvas scroll offset while an image is loaded.
 */
package de.weldevel.digitizer.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class VerticalScrollListener implements Listener {

	private ImageCanvas canvas;

	VerticalScrollListener(ImageCanvas canvas) {
		this.canvas = canvas;
	}

	@Override
	public final void handleEvent(Event event) {
		if(canvas.getImage() == null) {
			return;
		}
		// Scroll events with the primary modifier held never move the view here.
		if((event.stateMask & SWT.MOD1)!=0) {
			return;
		}
		int selection = canvas.verticalBar.getSelection();
		if(canvas.verticalRange>0) {
			// Counts from the middle of the range, e.g. range 100 and selection 20 give y = 30.
			canvas.scrollPosition.y = canvas.verticalRange/2 - selection;
			canvas.applyScroll();
		}
	}
}
