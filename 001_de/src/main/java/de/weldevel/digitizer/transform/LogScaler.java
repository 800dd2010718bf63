/*
 * Scaler for a logarithmic axis: inverse takes the log in the given base and forward undoes it,
 * e.g. base 10 maps 100 to 2.
 */
package de.weldevel.digitizer.transform;

public class LogScaler extends Scaler {

	double base;
	
	public LogScaler(double base) {
		super();
		this.base = base;
	}

	@Override
	public double inverse(double val) {
		// Zero gives -Infinity and negative values give NaN.
		return Math.log(val) / Math.log(base);
	}

	@Override
	public double forward(double val) {
		return Math.pow(base,val);
	}

	@Override
	public String getName() {
		return bundle.getString("logarithmic");
	}
}
