/*
 * Holds what every marker search shares: the image source, a search region clipped to the image
 * bounds, and the tolerance and channel used to build a color matcher. Subclasses set
 * referenceColor while they search. getMarkerColor reads that color to pick a drawing color that
 * differs from it, and mergeClosePoints thins out search hits that lie close together.
 */
package de.weldevel.digitizer.auto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections4.list.TreeList;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Base class for auto-identification of markers 
 * 
 *
 */
public class AutoSearch
{
	ImageSource source;
	/**
	 * Stays null until a subclass sets it; getMarkerColor then keeps plain green.
	 */
	ColorValue referenceColor = null;
	/**
	 * constrains the search area
	 */
	Rectangle searchRegion = null;
	
	private double tolerance;
	private int channelIndex;
	
	public AutoSearch(ImageSource source, double tol, int channelIndex, Rectangle mask)
	{
		this.source = source;
		this.tolerance = tol;
		this.channelIndex = channelIndex;
		// With a mask, only the part of it that lies inside the image is searched; without one,
		// the whole image is searched.
		if (mask != null)
			searchRegion = mask.intersection(source.getBounds());
		else
			searchRegion = source.getBounds();
	}

	/**
	 * Sorts a copy of the list with PointOrder, then repeatedly takes the first remaining point
	 * and drops every later point within maxDist of it, so the earliest point in that order wins.
	 * A list with fewer than two elements is returned as the same instance.
	 */
	public static List  mergeClosePoints(List l, double maxDist)
	{
		if (l.size() < 2)
			return l;
		List result = new ArrayList();
		List work = new TreeList(l);
		Collections.sort(work, new PointOrder());
		
		while(!work.isEmpty())
		{
			SymbolPoint p1 = (SymbolPoint) work.remove(0);
			result.add(p1);
			for (Iterator iter = work.iterator(); iter.hasNext();)
			{
				SymbolPoint p2 = (SymbolPoint) iter.next();
				if (p1.distance(p2) <= maxDist)
					iter.remove();
			}
		}
		
		return result;
	}

	protected final ColorMatcher createComparator(ColorValue ref)
	{
		ColorMatcher comparator;
		// A reference within distance 15 of black gets a LinearMatcher; any other color gets a
		// SquareMatcher, both with the same tolerance and channel.
		if (ref.distance(new ColorValue(0,0,0)) < 15)
        	comparator = new LinearMatcher(tolerance, channelIndex);
        else
        	comparator = new SquareMatcher(tolerance, channelIndex);
		return comparator;
	}
	
	public final RGB getMarkerColor()
	{
		RGB markerColor = SWTResourceManager.getColor(SWT.COLOR_GREEN).getRGB();
		
		ColorValue green = new ColorValue(markerColor);
		
		// Uses dark blue when the reference color lies within distance 80 of green, so markers are
		// not drawn in nearly the same color as the matched symbol.
		if (referenceColor != null && green.distance(referenceColor) < 80)
		{
			markerColor = SWTResourceManager.getColor(SWT.COLOR_DARK_BLUE).getRGB();
		}
	
		return markerColor;
	}
}
