/*
 * Draws the image through a transform built from the canvas matrix, then clears the transform so
 * the marker, zoom, axis and point overlays are drawn in plain widget coordinates.
 */
package de.weldevel.digitizer.ui;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Transform;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class PaintListener implements Listener {

	private ImageCanvas canvas;

	PaintListener(ImageCanvas canvas) {
		this.canvas = canvas;
	}
	@Override
	public final void handleEvent(Event event){
		GC gc = event.gc;

		if(canvas.getImage() == null)  {
			return;
		}

		Transform transform = new Transform(Display.getCurrent(),canvas.matrixElements);

		Image img = canvas.getImage();
		// The scrolled flag is used up here, so only the first paint after it is set draws the
		// scaled image with an extra imageScale factor.
		if (canvas.scrolled) {
			canvas.scrolled = false;
			if (canvas.scaledImage != null) {
				transform.scale(canvas.imageScale,canvas.imageScale);
				img = canvas.scaledImage;
			}
		}
		gc.setTransform(transform);
		if (img!=null && !img.isDisposed()){
			gc.drawImage(img, 0, 0);
		}
		// remove transform for drawing marker ...
		gc.setTransform(null);
		// Transform holds a native resource, so it is released after each paint.
		transform.dispose();

		canvas.renderMaker(gc);
		canvas.renderZoom(gc);
		canvas.renderAxis(gc);
		canvas.renderPoints(gc);
	}

}
