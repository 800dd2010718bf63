package de.weldevel.digitizer.transform;

import java.util.ResourceBundle;

/**
 * Scaler classes are used for the transformation from
 * pixel coordinates to scaled coordinates. For each scaling option,
 * an appropriate scaler class exists. 
 * It provides methods for inverse and direct transformation, as well
 * as an unique name that can be used for display purposes.
 */
public abstract class Scaler {
	/**
	 * Shared by all subclasses to look up their display names.
	 */
	static ResourceBundle bundle = ResourceBundle.getBundle(
			"de.weldevel.digitizer.resBundle.ScalerRB");
	public abstract double inverse(double val);
	public abstract double forward(double val);
	public abstract String getName();
	
	/**
	 * Codes 2, 1 and 5 map to linear, base-10 log and reciprocal scaling. Any other code returns
	 * null, so callers must check the result.
	 */
	public static Scaler create(int mode) {
		if (mode==2) {
			return new LinearScaler();
		} else if (mode==1) {
			return new LogScaler(10);
		} else if (mode==5) {
			return new ReciprocalScaler();
		} else return null;
	}
}
