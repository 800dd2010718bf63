package de.weldevel.digitizer.auto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.list.TreeList;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Base for symbol searches over a PixelReader, limited to the given region clipped to the image
 * bounds.
 */
public class SymbolFinder {

	PixelReader source;
	Rectangle region = null;
	private double tolerance;
	private int minPixels;
	
	public SymbolFinder(PixelReader source, double tolerance, int minPixels, Rectangle region) {
		this.source = source;
		this.tolerance = tolerance;
		this.minPixels = minPixels;
		if (region != null)
			this.region = region.intersection(source.getBounds());
		else
			this.region = source.getBounds();
	}
	
	/**
	 * remove all points that are closer together then the given radius, keep only the point with
	 * less wrong background pixels (see wrongPixels)
	 * @param symbolPoints symbol points to filter
	 * @param rad minimum distance of points to be kept
	 * @return filtered list of points
	 */
	public static List removeNearby(List symbolPoints, double rad) {
		// Lists of zero or one point are returned as the same instance, not copied.
		if (symbolPoints.size() < 2)
			return symbolPoints;

		ArrayList result = new ArrayList();

		List points = new TreeList(symbolPoints);
		// Sorting by wrongPixels ascending means each kept point is the best of the points within
		// rad of it; the rest are dropped.
		Collections.sort(points, new WrongPixelsComparator());
		while (!points.isEmpty()) {
			SymbolPoint sp = (SymbolPoint) points.remove(0);
			result.add(sp);
			for (Iterator it = points.iterator(); it.hasNext();) {
				SymbolPoint sp2 = (SymbolPoint) it.next();
				if (sp.distanceTo(sp2) <= rad) {
					it.remove();
				}
			}
		}
		return result;
	}
	
	protected final ColorComparator createMatcher(LabColor labColor) {
		ColorComparator matchFunction = null;
        // Colors within 15 of Lab black are compared with the full Lab matcher; all others use the
        // AB matcher.
        if (labColor.distance(new LabColor(0, 0, 0)) < 15) {
            matchFunction = new ColorComparatorLab(tolerance, minPixels);
        } else {
            matchFunction = new ColorComparatorAB(tolerance, minPixels);
        }
        return matchFunction;
	}
}
