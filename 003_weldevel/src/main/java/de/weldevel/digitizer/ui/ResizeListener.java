/*
 * On resize, recomputes the canvas transform before asking for a redraw, so the repaint uses the
 * new transform.
 */
package de.weldevel.digitizer.ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class ResizeListener implements Listener {

	private ImageCanvas canvas;

	ResizeListener(ImageCanvas canvas) {
		this.canvas = canvas;
	}
	@Override
	public final void handleEvent(Event event) {
		if(canvas.getImage()==null)  {
			return;
		}
		canvas.refreshTransform();
		canvas.redraw();
	}

}
