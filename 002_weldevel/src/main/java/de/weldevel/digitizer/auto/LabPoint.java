/*
 * Pairs an SWT pixel position with its Lab color; equality and hashing look only at the position,
 * so points at one pixel with different colors are equal.
 */
package de.weldevel.digitizer.auto;

import org.eclipse.swt.graphics.Point;

public final class LabPoint {
	Point point;
	LabColor lab;
	
	/**
	 * Keeps the given Point itself, so later changes to that Point also move this instance.
	 */
	public LabPoint(Point p, LabColor l) {
		this.point = p;
		this.lab = l;
	}
	
	public LabPoint(int x, int y, LabColor c) {
		this.point = new Point(x, y);
		this.lab = c;
	}

	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((point == null) ? 0 : point.hashCode());
		return result;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		LabPoint other = (LabPoint) obj;
		if (point == null) {
			if (other.point != null)
				return false;
		} else if (!point.equals(other.point))
			return false;
		return true;
	}

	@Override
	public final String toString() {
		return "LabPoint [point=" + point + ", lab=" + lab + "]";
	}
}
