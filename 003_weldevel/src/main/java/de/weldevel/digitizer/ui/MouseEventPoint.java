/*
 * Pairs a raw SWT mouse event with x and y coordinates held as doubles.
 */
package de.weldevel.digitizer.ui;

import org.eclipse.swt.events.MouseEvent;

public final class MouseEventPoint {

	public MouseEvent event;
	public double x,y;

	public MouseEventPoint(MouseEvent event,double x,double y){
		this.event = event;
		this.x = x;
		this.y = y;
	}

}
