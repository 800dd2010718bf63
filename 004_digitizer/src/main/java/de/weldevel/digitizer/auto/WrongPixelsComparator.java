/*
 * Orders symbol points by ascending wrongPixels, equal counts comparing as zero, so thinPoints
 * keeps cleaner points first.
 */
package de.weldevel.digitizer.auto;

import java.util.Comparator;

final class WrongPixelsComparator 
implements Comparator
{
final public int compare(Object o1, Object o2)
{
    final SymbolPoint p1 = (SymbolPoint) o1;
    final SymbolPoint p2 = (SymbolPoint) o2;
    
    if ( p1.wrongPixels > p2.wrongPixels )
        return 1;
    else if ( p1.wrongPixels < p2.wrongPixels )
        return -1;
    else return 0;
}
}
