package de.weldevel.digitizer;

public class ScatterPlotMarker extends Marker implements DataMarker {

	static final long serialVersionUID = -6515099020458129613L;
	
	
	public int wrongPixels = 0;
	
	/**
	 * wrongPixels is stored as given, with no range check.
	 */
	public ScatterPlotMarker(double x, double y, int wrongPixels) {
		super(x, y);
		this.wrongPixels = wrongPixels;
	}
}
