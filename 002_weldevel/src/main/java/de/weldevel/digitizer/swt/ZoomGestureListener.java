/*
 * Handles touch gestures on the canvas. A pinch scales the zoom that was in effect when the
 * gesture began. A twist past 15 degrees asks for a quarter turn of the image.
 */
package de.weldevel.digitizer.swt;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.GestureEvent;
import org.eclipse.swt.events.GestureListener;

final class ZoomGestureListener implements GestureListener {

	private DigitizerCanvas canvas;
	private float lastAngle;
	private float baseZoom;

	ZoomGestureListener(DigitizerCanvas canvas) {
		this.canvas = canvas;
	}

	@Override
	public final void gesture(GestureEvent event) {
		if (this.canvas.getImage() != null) {
			if (event.detail == SWT.GESTURE_BEGIN) {
				this.lastAngle = 0;
				// Captured once per gesture so that magnification scales the starting zoom: a base
				// of 2.0 with magnification 1.5 gives 3.0.
				this.baseZoom = this.canvas.zoom;
			} else if (event.detail == SWT.GESTURE_END) {
				// nothing to do when the gesture ends
			} else if (event.detail == SWT.GESTURE_MAGNIFY) {
				// A magnification of zero or below is ignored, so the zoom never drops to zero or
				// turns negative.
				if (event.magnification > 0) {
					float zoom = this.baseZoom * (float) event.magnification;
					this.canvas.setZoom(zoom);
				}
			} else if (event.detail == SWT.GESTURE_ROTATE) {
				// Example: lastAngle 0 and rotation -20 give 20, which is over 15, so lastAngle
				// becomes -20 and +90 is sent; a following -25 gives 5 and sends nothing.
				this.canvas.rotation = this.lastAngle - (float) event.rotation;
				if (Math.abs(this.canvas.rotation) > 15) {
					this.lastAngle = (float) event.rotation;
					this.canvas.notifyRotation(this.canvas.rotation > 0 ? 90 : -90);
				}
			}
		}
	}
}
