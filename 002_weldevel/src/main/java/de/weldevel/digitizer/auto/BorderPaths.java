package de.weldevel.digitizer.auto;

import org.eclipse.swt.graphics.Point;

/**
 * The two border pairs of a line found by LineTracer.findBorderPaths; borders[i] is the pair of
 * edge paths handed to one CurveTracer, separate tells whether the two edges are different closed
 * outlines.
 */
final class BorderPaths {
	/**
	 * false until the edges are found to be two different closed outlines.
	 */
	boolean separate;
	/**
	 * The inner arrays stay null until each edge path is assigned.
	 */
	Point[][][] borders = new Point[2][2][];
}
