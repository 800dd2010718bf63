package de.weldevel.digitizer.auto;

import java.util.Comparator;

import org.eclipse.swt.graphics.Point;

/**
 * Orders points by y, then by x; the tracer argument is not stored.
 */
final class PointComparator implements Comparator {
	PointComparator(LineTracer lineTracer) {
		super();
	}
	
	@Override
	public final int compare(Object arg0, Object arg1) {
		Point a=(Point) arg0, b=(Point) arg1;
		
		// Comparisons are used instead of subtraction, which would overflow for far-apart
		// coordinates.
		if (a.y < b.y) {
			return -1;
		} else if (a.y > b.y) {
			return 1;
		} else {
			if (a.x < b.x) {
				return -1;
			} else if (a.x > b.x) {
				return 1;
			} else {
				return 0;
			}
		}
	}
}
