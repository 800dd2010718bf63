/*
 * Identity scaler: both directions return the value unchanged, and its name comes localized from
 * ScalerRB.
 */
package de.weldevel.digitizer.transform;

public class LinearScaler extends Scaler {

	@Override
	public double inverse(double val) {
		return val;
	}

	@Override
	public double forward(double val) {
		return val;
	}

	@Override
	public String getName() {
		return bundle.getString("linear");
	}

}
