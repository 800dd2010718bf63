/*
 * A marker placed at the given coordinates with zero as its third base argument, also holding a
 * wrongPixels count.
 */
package de.weldevel.digitizer.auto;

import de.weldevel.digitizer.Marker;

public class SymbolPoint extends Marker {

	static final long serialVersionUID = -6515099020458129613L;
	
	
	public int wrongPixels = 0;
	
	public SymbolPoint(double x, double y, int wrongPixels) {
		super(x, y, 0);
		this.wrongPixels = wrongPixels;
	}
}
