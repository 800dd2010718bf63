/*
 * When the canvas has an image, recomputes its layout and redraws it; without an image the event
 * is ignored.
 */
package de.weldevel.digitizer.swt;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class RepaintListener implements Listener {

	private DigitizerCanvas canvas;

	RepaintListener(DigitizerCanvas canvas) {
		this.canvas = canvas;
	}

	@Override
	public final void handleEvent(Event event) {
		if (this.canvas.getImage() != null) {
			this.canvas.recomputeLayout();
			this.canvas.redraw();
		}
	}
}
