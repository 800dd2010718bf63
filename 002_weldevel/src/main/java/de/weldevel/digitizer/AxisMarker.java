package de.weldevel.digitizer;

/** Marker with axis value associated for axis ticks / intervals */
public class AxisMarker extends Marker implements Storable {

	/**
	 * Kept fixed so that stored markers stay readable after changes to the class.
	 */
	static final long serialVersionUID = -6290352447495102555L;
	double axisValue;

	/**
	 * Creates a new AxisMarker
	 * 
	 * @param x
	 *            X coordinate
	 * @param y
	 *            Y coordinate
	 * @param value
	 *            Axis value associated to the tick
	 */
	public AxisMarker(double x, double y, double value) {
		super(x, y, 0);
		this.axisValue = value;
	}

	public final double getAxisValue() {
		return axisValue;
	}

}
