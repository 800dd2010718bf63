/*
 * Maps the horizontal scrollbar position onto the canvas scroll offset.
 */
package de.weldevel.digitizer.ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class HorizontalScrollListener implements Listener {

	private ImageCanvas canvas;

	HorizontalScrollListener(ImageCanvas canvas) {
		this.canvas = canvas;
	}
	@Override
	public final void handleEvent(Event event) {
		if(canvas.getImage()==null) {
			return;
		}
		int selection = canvas.horizontalBar.getSelection();
		if(canvas.horizontalRange>0) {
			// The offset counts from the middle of the range, e.g. range 200 and selection 150
			// give x = -50.
			canvas.scrollPosition.x = canvas.horizontalRange/2 - selection;
			canvas.applyScroll();
		}
	}
}
