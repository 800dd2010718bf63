package de.weldevel.digitizer.auto;

import java.util.Comparator;

import org.eclipse.swt.graphics.Point;

/**
 * Orders SWT points top to bottom by y, breaking ties left to right by x; the LineTracer argument
 * is not kept.
 */
final class PointComparator implements Comparator {
	PointComparator(LineTracer lineTracer) {
		super();
	}
	
	@Override
	public final int compare(Object o1, Object o2) {
		Point a=(Point) o1, b=(Point) o2;
		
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
