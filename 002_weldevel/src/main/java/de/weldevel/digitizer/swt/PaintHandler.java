/*
 * Paint listener for the digitizer canvas. When an image is set, it draws the image through the
 * canvas's matrixElements transform. It then clears the transform and draws the detected points,
 * markers, axes and search region, in that order, in plain widget coordinates.
 */
package de.weldevel.digitizer.swt;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Transform;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class PaintHandler implements Listener {

	private DigitizerCanvas canvas;

	PaintHandler(DigitizerCanvas canvas) {
		this.canvas = canvas;
	}

	@Override
	public final void handleEvent(Event event) {
		long start = System.currentTimeMillis();

		GC gc = event.gc;
		Rectangle clientArea = this.canvas.getClientArea();
		if (this.canvas.getImage() != null) {
			Transform transform;
			// A new native Transform is built on each paint and disposed once the image is drawn.
			transform = new Transform(Display.getCurrent(), this.canvas.matrixElements);
			gc.setTransform(transform);

			Image img = this.canvas.getImage();
			// If the image has been disposed, only the image is skipped and the overlays are still
			// drawn.
			if (img != null && !img.isDisposed())
				gc.drawImage(img, 0, 0);
			// Reset here so that the overlays are not scaled or rotated along with the image.
			gc.setTransform(null);
			transform.dispose();

			long start2 = System.currentTimeMillis();
			this.canvas.drawDetectedPoints(gc);
			// paint drag marker and point markers
			this.canvas.drawMarkers(gc);
			this.canvas.drawAxes(gc);
			this.canvas.drawSearchRegion(gc);
		}
	}

}
