/*
 * Holds an SWT mouse event together with an x and a y offset as doubles, all in public, mutable
 * fields.
 */
package de.weldevel.digitizer.swt;

import org.eclipse.swt.events.MouseEvent;

public final class PositionedMouseEvent {

    public MouseEvent event;
    public double offsetX;
    public double offsetY;

    public PositionedMouseEvent(MouseEvent mouseEvent, double x, double y) {
        event = mouseEvent;
        this.offsetX = x;
        this.offsetY = y;
    }
}
