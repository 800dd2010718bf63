/*
 * A data point that also carries an integer marker type, which is zero unless set through the
 * three-argument constructor.
 */
package de.weldevel.digitizer;

public class Marker extends Data implements Storable {
	static final long serialVersionUID = -3609108539084607707L;

	int markerType = 0;

	public Marker() {
		super();
	}

	public Marker(final double x, final double y, final int type) {
		super(x, y);
		markerType = type;
	}

	public final int getMarkerType() {
		return markerType;
	}
}
