/*
 * Maps pixel positions to axis values by fitting a ProjectiveTransform in each scaler's space,
 * then applying forward to its output.
 */
package de.weldevel.digitizer.transform;

import de.weldevel.digitizer.Data;

public class CalibratedTransform extends AbstractTransform implements Transform {
	
	Transform transform;
	Scaler xScaler;
	Scaler yScaler;
	
	public CalibratedTransform(Data d0, Data d1, Data d2, Data d3,
							  double xs, double xe, double ys, double ye,
							  Scaler xScaler, Scaler yScaler) {
		this.xScaler = xScaler;
		this.yScaler = yScaler;
		// Axis values are mapped into scaler space first, e.g. a base-10 log turns 1 and 1000 into
		// 0 and 3.
		double xmin = xScaler.inverse(xs);
		double xmax = xScaler.inverse(xe);
		double ymin = yScaler.inverse(ys);
		double ymax = yScaler.inverse(ye);
		transform = new ProjectiveTransform(d0,d1,d2,d3,xmin,xmax,ymin,ymax);
	}

	public Data transform(Data in) {
		Data res = transform.transform(in);
		res.x = xScaler.forward(res.x);
		res.y = yScaler.forward(res.y);
		return res;
	}

	@Override
	public String getYLabel() {
		return yScaler.getName();
	}

	@Override
	public String getXLabel() {
		return xScaler.getName();
	}

}
