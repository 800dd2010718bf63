/*
 * Turns touch gestures into canvas zoom and quarter-turn rotation, and ignores them while no image
 * is loaded; a begin event records the starting zoom and resets the rotation reference used by
 * later events.
 */
package de.weldevel.digitizer.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.GestureEvent;
import org.eclipse.swt.events.GestureListener;

final class GestureHandler implements GestureListener {

	private float baseRotation,baseZoom;

	private ImageCanvas canvas;

	GestureHandler(ImageCanvas canvas) {
		this.canvas = canvas;
	}
	@Override
	public final void gesture(GestureEvent e) {
		if (canvas.getImage()==null) return;

		if (e.detail == SWT.GESTURE_BEGIN) {
			baseRotation = 0;
			baseZoom = canvas.zoom;
		} else if (e.detail == SWT.GESTURE_END) {
			return;
		}

		if (e.detail == SWT.GESTURE_MAGNIFY){
			if (e.magnification > 0){
				// Magnification is relative to the gesture start, e.g. start zoom 2 and
				// magnification 1.5 give zoom 3.
				float newZoom = baseZoom * (float) e.magnification;
				canvas.setZoom(newZoom);
			}
			return;
		}
		if (e.detail == SWT.GESTURE_ROTATE){
			canvas.angle = baseRotation - (float) e.rotation;
			// rotate in 90 degree steps once the gesture exceeds 15 degrees
			if (Math.abs(canvas.angle) > 15){
				baseRotation = (float) e.rotation;
				canvas.rotate(canvas.angle > 0 ? 90 : -90);
			}
			return;
		}
	}
}
