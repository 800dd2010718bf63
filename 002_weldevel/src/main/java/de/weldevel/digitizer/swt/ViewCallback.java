package de.weldevel.digitizer.swt;

import org.eclipse.swt.graphics.Rectangle;

public interface ViewCallback {

	public void addItem(PositionedMouseEvent item);

	public void removeItem(PositionedMouseEvent item);

	public void refresh();

	public void setViewport(Rectangle viewRect);

	/**
	 * set a new zoom factor
	 * 
	 * @param zoom
	 *            the new zoom factor
	 */
	public void setZoom(float zoom);

}
