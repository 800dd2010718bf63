/*
 * Orders symbol points by ascending wrongPixels, so sorting puts the hit with fewest mismatched
 * pixels first.
 */
package de.weldevel.digitizer.auto;

import java.util.Comparator;

final class WrongPixelsComparator implements Comparator {

	@Override
	public final int compare(Object o1, Object o2) {
		SymbolPoint s1 = (SymbolPoint) o1;
		SymbolPoint s2 = (SymbolPoint) o2;
		if (s1.wrongPixels > s2.wrongPixels)
			return 1;
		if (s1.wrongPixels < s2.wrongPixels)
			return -1;
		return 0;
	}
}
