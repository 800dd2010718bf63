package de.weldevel.digitizer.swt;

import org.eclipse.swt.graphics.Rectangle;

public interface ViewCallback {

	public void mouseMoved(PositionedMouseEvent event);

	public void imageClicked(PositionedMouseEvent event);

	public void mouseLeftImage();

	public void regionSelected(Rectangle region);

	/**
	 * rotate the image by an angle
	 * 
	 * @param angle
	 *            the angle to add, in degrees
	 */
	public void rotateBy(float angle);

}
