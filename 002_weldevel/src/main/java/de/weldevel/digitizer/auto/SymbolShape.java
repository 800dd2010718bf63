package de.weldevel.digitizer.auto;

import org.eclipse.swt.graphics.Point;

/**
 * Template edge points relative to offset, the symbol's top-left in image coordinates.
 */
public final class SymbolShape {
	public Point offset;
	public Point[] points;
}
