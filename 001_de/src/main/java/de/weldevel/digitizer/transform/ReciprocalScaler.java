/*
 * Scaler for reciprocal axes: 1/val is its own inverse, e.g. 4 maps to 0.25 and back.
 */
package de.weldevel.digitizer.transform;

public class ReciprocalScaler extends Scaler {

	@Override
	public double inverse(double val) {
		// Zero gives Infinity.
		return 1/val;
	}

	@Override
	public double forward(double val) {
		return 1/val;
	}

	@Override
	public String getName() {
		return bundle.getString("reciprocal");
	}

}
