/*
 * Learns a marker's shape from one seed pixel and then scans the image for other places with the
 * same shape. floodFill grows the set of pixels that match the seed color, collects a surrounding
 * ring of pixels, shifts both to a local origin and stores their centroid. Those arrays, the seed
 * node and the comparator form shared state that getSymbolTemplate, findMatches and findMarkers
 * read, so floodFill must complete first. findMarkers hands the search region to a SearchTask on a
 * fork-join pool, merges nearby hits and turns each one into a Marker.
 */
package de.weldevel.digitizer.auto;

import de.weldevel.digitizer.Data;
import de.weldevel.digitizer.DataExporter;
import de.weldevel.digitizer.Marker;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import lombok.SneakyThrows;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Implements a simplified 2D flood fill algorithm.
 * 
 *
 */
public final class FloodFillSearch extends AutoSearch
{
	/**
	 * floodFill throws once the symbol count goes past this, i.e. when the 4001st pixel is added.
	 */
	private int maxPixels = 4000;
	
	/**
	 * Fraction of border pixels allowed to match, and of symbol pixels allowed to miss, in
	 * findMatches.
	 */
	private float ratio;

	private PixelNode[] symbolPixels;
	private PixelNode[] borderPixels;
	private PixelNode seedPoint;
	private Point origin;
	Rectangle symbolBounds;
	private Data centroid;
	private ColorMatcher comparator;
	
	public FloodFillSearch(ImageSource source, double tol, int channelIndex, float ratio, Rectangle mask)
	{
		super(source, tol, 0, mask);
		this.ratio = ratio;
	}
	
	/**
	 * Lombok's SneakyThrows lets checked exceptions thrown here leave the method without a throws
	 * clause.
	 */
	@SneakyThrows
	public final void floodFill(Data start)
	{
		// Takes the pixel that contains the start point, e.g. (12.7, 3.2) becomes pixel (12, 3).
		Point startPixel = new Point((int) Math.floor(start.x), (int) Math.floor(start.y));

		if (!searchRegion.contains(startPixel))
			throw new SearchException("start point outside search region");
		
		// Used as a stack through push and pop, so the fill runs depth first.
		LinkedList q = new LinkedList();
		
        HashSet border;
        HashSet symbol;
        HashSet checked;
		
        symbol = new HashSet(500);
        // Collects popped pixels whose color failed to match; the border is built around these.
        checked = new HashSet();
        border = new HashSet();

        seedPoint = new PixelNode(startPixel, source.colorAtPoint(startPixel, new ColorValue()));

        // Sets the inherited field so getMarkerColor can choose a contrasting color; the local
        // variable below shadows it for the rest of the method.
        referenceColor = seedPoint.color;
        
        q.add(seedPoint);
		int pixels = 0;
        
		ColorValue referenceColor = new ColorValue(this.seedPoint.color);
		comparator = createComparator(referenceColor);
		
		while (!q.isEmpty())
		{
			PixelNode n = (PixelNode) q.pop();
			
			// Pixels outside the region are dropped without being recorded, so they never join the
			// symbol or the border.
			if (!searchRegion.contains(n.point))
				continue;

			n.color = source.colorAtPoint(n.point, null);

			// A non-matching pixel is recorded but not expanded, which is what stops the fill at
			// the symbol's edge.
			if (!comparator.matches(n.color, referenceColor))
			{
				checked.add(n);

				continue;
			}

			// A pixel already in the symbol set is skipped, so it is counted and expanded only
			// once.
			if (symbol.contains(n))
				continue;

			symbol.add(n);
			pixels++;

			// continue at the current node's neighbours
			q.push(new PixelNode(n.point.x, n.point.y + 1, null));
			q.push(new PixelNode(n.point.x, n.point.y - 1, null));

			q.push(new PixelNode(n.point.x + 1, n.point.y, null));
			q.push(new PixelNode(n.point.x - 1, n.point.y, null));

			if (pixels > maxPixels)
			{
				throw new SearchException("symbol is too big, pixels > "+pixels);
			}
			
		}

        // For each non-matching pixel, looks at its 8 neighbours and adds each one that is inside
        // the region and in neither set. The checked pixels themselves never enter the border.
        for (Iterator iter = checked.iterator(); iter.hasNext();)
        {
            PixelNode n = (PixelNode) iter.next();

            // compute surrounding image border 
            for (int ix = -1; ix < 2; ++ix)
                for (int iy = -1; iy < 2; ++iy)
                {
                    Point p = new Point(n.point.x + ix, n.point.y + iy);
                    
                    // bounds tests: ignore symbol points outside
                    if (!searchRegion.contains(p)) 
                        continue;

                    PixelNode neighbour = new PixelNode(p, null);

                    if (checked.contains(neighbour) || symbol.contains(neighbour))
                        continue;

                    neighbour.color = source.colorAtPoint(neighbour.point, null);
                    border.add(neighbour);
                }

        }

        // Checked only after the fill, so even a very small symbol goes through the whole border
        // pass before it is rejected.
        if (pixels < 10)
        	throw new SearchException("symbol size too small: "+pixels);
        
        List nodes;
        
        nodes = new ArrayList();
        nodes.addAll(symbol);
        nodes.addAll(border);
        
        /**
         * compute bounds
         */
        int minx = Integer.MAX_VALUE;
        int maxx = Integer.MIN_VALUE;
        int miny = Integer.MAX_VALUE;
        int maxy = Integer.MIN_VALUE;    

        // The bounding box covers symbol and border pixels together.
        for (Iterator iter = nodes.iterator(); iter.hasNext();)
        {
            PixelNode n = (PixelNode) iter.next();

            minx = Math.min(minx, n.point.x);
            maxx = Math.max(maxx, n.point.x);
            miny = Math.min(miny, n.point.y);
            maxy = Math.max(maxy, n.point.y);
        }
        origin = new Point(minx, miny);
        // Width and height are inclusive, e.g. x from 5 to 9 gives width 5.
        symbolBounds = new Rectangle(0,0,maxx-minx+1,maxy-miny+1);

        /**
         * Normalize points around origin
         */
        for (Iterator iter = nodes.iterator(); iter.hasNext();)
        {
            PixelNode n = (PixelNode) iter.next();

            n.point.x -= minx;
            n.point.y -= miny;
        }

		this.symbolPixels = (PixelNode[]) symbol.toArray(new PixelNode[symbol.size()]);
		this.borderPixels = (PixelNode[]) border.toArray(new PixelNode[border.size()]);
		this.centroid = computeCentroid(symbolPixels);
	}
	
	
	/**
	 * Averages the pixel centres, e.g. pixels (0,0) and (1,0) give (1.0, 0.5). The weight f is
	 * always 1. floodFill calls this only once at least 10 pixels are found, so the division is
	 * never by zero.
	 */
	private static Data computeCentroid(PixelNode[] symbolPixels)
	{
		double cx = 0;
		double cy = 0;
		double f = 1;
		
		for (PixelNode n:symbolPixels)
		{
			cx += f * (n.point.x + 0.5);
			cy += f * (n.point.y + 0.5);
		}
		cx /= symbolPixels.length;
		cy /= symbolPixels.length;
		
		return new Data(cx,cy);
	}
	
	/**
	 * The template carries the origin and the border points only; its points are the same Point
	 * objects as in borderPixels.
	 */
	public final SymbolTemplate getSymbolTemplate()
	{
		SymbolTemplate markerSymbolSet = new SymbolTemplate();
		markerSymbolSet.origin = origin;

		markerSymbolSet.points = new Point[borderPixels.length];
		for (int i = 0; i < borderPixels.length; i++)
		{
			markerSymbolSet.points[i] = borderPixels[i].point;
		}
		
		return markerSymbolSet;
	}

	/**
	 * Slides the symbol box over the area, with (ix,iy) as the box's top-left corner. Each
	 * candidate must pass a cheap seed-color test, then the border test, which fails once too many
	 * border pixels have the marker color, then the symbol test, which fails once too many symbol
	 * pixels lack it. A candidate that passes is recorded at its offset plus the centroid, with
	 * border hits plus symbol misses as its score.
	 */
	public final List findMatches(Rectangle bounds)
	{
		Rectangle area = searchRegion;
		if (bounds != null)
			area = area.intersection(bounds);
		// e.g. 40 border pixels with ratio 0.1 allow 4 matching border pixels; a 5th rejects the
		// candidate.
		final int maxBorderHits = Math.round(borderPixels.length * ratio);
		final int maxSymbolMisses = Math.round(symbolPixels.length * ratio);
		
		List result = new ArrayList();
		ColorValue sample = new ColorValue();
		
		// The upper bounds are exclusive: for an area 100 high with a symbol 10 high, iy runs from
		// area.y up to area.y + 89.
		for (int ix, maxX, iy = area.y, maxY = (area.y + area.height - symbolBounds.height); 
			 iy < maxY; iy++)
		{
			for (ix = area.x, maxX = area.x + area.width - symbolBounds.width; ix < maxX; ix++)
			{
				sample = source.colorAt(ix + seedPoint.point.x, iy + seedPoint.point.y, sample);

				// immediately reject probes with wrong color at the seed position
				if (!comparator.matches(seedPoint.color, sample))
				{
					continue;
				}
				
				boolean matchesBorder = true;
				int borderHits = 0;
				{ // test border points first
					for (PixelNode p: borderPixels)
					{
						sample = source.colorAt(ix + p.point.x, iy + p.point.y, sample);

						if (comparator.matches(seedPoint.color, sample))
						{
							borderHits++; // count # border pixels in color "marker"
							if (borderHits > maxBorderHits)
							{
								matchesBorder = false;
								break;
							}
						}
					}
				}
				
				if (!matchesBorder)
					continue;
				
				boolean matchesMarkerPixels = true;
				int symbolMisses = 0;
				{
					for (PixelNode p: symbolPixels)
					{
						sample = source.colorAt(ix + p.point.x, iy + p.point.y, sample);

						if (!comparator.matches(seedPoint.color, sample))
						{
							symbolMisses++;
							if (symbolMisses > maxSymbolMisses)
							{
								matchesMarkerPixels = false;
								break;
							}
						}
					}
				}
				
				if (!matchesMarkerPixels)
					continue;
				
				result.add(new SymbolPoint(ix + centroid.x, iy + centroid.y, 
						symbolMisses+borderHits));
			}
		}
	
		// Merges hits within half the box diagonal, using integer halves: an 11x7 box gives
		// sqrt(5²+3²) ≈ 5.83.
		result = mergeClosePoints(result, Math.sqrt(Math.pow(symbolBounds.width / 2, 2) + Math.pow(symbolBounds.height / 2, 2))); 
		return result;
	}
	
	/**
	 * Runs the search over the whole search region on the shared fork-join pool, merges hits again
	 * with the half-diagonal distance, and turns each remaining point into a Marker with third
	 * value 0.
	 */
	public final List findMarkers()
	{
		List matches = DataExporter.getForkJoinPool().invoke(new SearchTask(this, searchRegion));
	
		matches = mergeClosePoints(matches, Math.sqrt(Math.pow(symbolBounds.width / 2, 2) + Math.pow(symbolBounds.height / 2, 2))); 

		List markers = new ArrayList();
		for (Iterator iter = matches.iterator(); iter.hasNext();)
		{
			SymbolPoint p = (SymbolPoint) iter.next();
            Marker m = new Marker(p.x, p.y, 0);
            markers.add(m);
		}
		
		return markers;
	}
}
