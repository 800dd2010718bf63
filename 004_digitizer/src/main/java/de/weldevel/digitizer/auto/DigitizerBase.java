/*
 * Holds the image sampler, the search region and the color-matching settings that digitizers
 * share. thinPoints thins a point list greedily, and createMatcher picks a gray or RGB matcher
 * from a reference color.
 */
package de.weldevel.digitizer.auto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.list.TreeList;
import org.eclipse.swt.graphics.Rectangle;

public class DigitizerBase
{
    ImageSampler source;
    Rectangle searchRegion = null;

    private double tolerance;
    private int matchRadius;
    
    public DigitizerBase(
        ImageSampler source, 
        double colorTolerance, 
        int matchRadius,
        Rectangle sourceBorders)
    {
        this.source = source;
        this.tolerance = colorTolerance;
        this.matchRadius = matchRadius;

        // The caller's borders are clipped to the image bounds, or the whole image is used when
        // none are given; subclasses test every sample against this region.
        if ( sourceBorders != null )
            this.searchRegion = 
                sourceBorders.intersection(source.getBounds());
        else
            this.searchRegion = 
                source.getBounds();
    }

    
    /*
     * sorts out markers too close to eachother 
     */
    public static List thinPoints ( 
        List points, double minDistance )
    {
        // A list with fewer than two points is returned as the same list object, not a new one.
        if ( points.size() < 2 ) return points;        
        
        final List thinMarkers = 
            new ArrayList();
        
        final List m = new TreeList( points );
        
        //sort by wrongPixel size (ascending)
        Collections.sort( m, new WrongPixelsComparator() );
        
        // Each pass keeps the remaining point with the fewest wrong pixels and removes every other
        // point within minDistance, inclusive. For example, with minDistance 5, A (0 wrong) and B
        // (2 wrong) 3 apart: A is kept and B is dropped. The stable sort keeps input order among
        // ties.
        while (!m.isEmpty())
        {
            final SymbolPoint pCur = 
                (SymbolPoint) m.remove(0);
            
            thinMarkers.add( pCur );
            
            //remove all points too close to this marker
            for (final Iterator iTest = m.iterator(); iTest.hasNext(); )
            {
                final SymbolPoint pTest = (SymbolPoint) iTest.next();
                final double distance = 
                    pCur.distance( pTest );
                
                if ( distance <= minDistance )
                   iTest.remove(); 
            }
        }
        
        return thinMarkers;
    }
    
    protected final ColorMatcher createMatcher(ColorValue referenceColor)
    {
        final ColorMatcher m;
        final double distanceToBlack = referenceColor.distance(
            new ColorValue(0,0,0) );
        
        // Reference colors within 15 of black get a GrayMatcher and all others an RgbMatcher, both
        // with the same tolerance and match radius.
        if ( distanceToBlack < 3*5d )
            m = new GrayMatcher(tolerance, matchRadius);
        else
            m = new RgbMatcher(tolerance, matchRadius);
        
        return m;
    }
}
