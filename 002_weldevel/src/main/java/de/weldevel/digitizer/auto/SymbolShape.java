package de.weldevel.digitizer.auto;

import org.eclipse.swt.graphics.Point;

/**
 * Template edge points relative to origin, the symbol's top-left in image coordinates.
 */
public final class SymbolShape {
	public Point origin;
	public Point[] points;
}
