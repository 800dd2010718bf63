/*
 * Callbacks a view gets for mouse presses and releases, visible-area changes, reset and zoom.
 */
package de.weldevel.digitizer.ui;

import org.eclipse.swt.graphics.Rectangle;

public interface ImageViewListener {
	public void onMouseDown(MouseEventPoint pos);
	public void onMouseUp(MouseEventPoint pos);
	public void setVisibleArea(Rectangle val);
	public void resetView();

	public void setZoom(float val);
}
