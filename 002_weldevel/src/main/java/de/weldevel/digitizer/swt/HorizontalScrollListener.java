/*
 * Turns horizontal scroll bar moves into the canvas's horizontal scroll offset and repaints.
 */
package de.weldevel.digitizer.swt;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class HorizontalScrollListener implements Listener {

	private DigitizerCanvas canvas;

	HorizontalScrollListener(DigitizerCanvas canvas) {
		this.canvas = canvas;
	}

	@Override
	public final void handleEvent(Event event) {
		if (this.canvas.getImage() != null) {
			int pos = this.canvas.horizontalBar.getSelection();
			if (this.canvas.horizontalRange > 0) {
				// Selections are measured from the middle of the range: a range of 400 with
				// selection 150 gives x = 200 - 150 = 50, and selection 200 gives 0.
				this.canvas.scrollPosition.x = (this.canvas.horizontalRange / 2) - pos;
				this.canvas.updateTransform();
				this.canvas.redraw();
			}
		}
	}
}
