package de.weldevel.digitizer.auto;

import java.util.Comparator;

final class WrongPixelsComparator 
implements Comparator
{
/**
 * Orders ascending by wrongPixels. Equal counts compare as 0, so the stable sort keeps their input
 * order.
 */
final public int compare(Object _1, Object _2)
{
    final SymbolPoint p1 = (SymbolPoint) _1;
    final SymbolPoint p2 = (SymbolPoint) _2;
    
    if ( p1.wrongPixels > p2.wrongPixels )
        return 1;
    else if ( p1.wrongPixels < p2.wrongPixels )
        return -1;
    else return 0;
}
}
