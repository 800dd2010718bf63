/*
 * Turns vertical scroll bar moves into the canvas's vertical scroll offset and repaints.
 */
package de.weldevel.digitizer.swt;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class VerticalScrollListener implements Listener {

	private DigitizerCanvas canvas;

	VerticalScrollListener(DigitizerCanvas canvas) {
		this.canvas = canvas;
	}

	@Override
	public final void handleEvent(Event event) {
		if (this.canvas.getImage() != null) {
			int pos = this.canvas.verticalBar.getSelection();
			if (this.canvas.verticalRange > 0) {
				// Selections are measured from the middle of the range: a range of 300 with
				// selection 200 gives y = 150 - 200 = -50.
				this.canvas.scrollPosition.y = (this.canvas.verticalRange / 2) - pos;
				this.canvas.updateTransform();
				this.canvas.redraw();
			}
		}
	}
}
