/*
 * Identity transform that returns each point as a new Data and labels both axes with the localized
 * pixel text from ScalerRB.
 */
package de.weldevel.digitizer.transform;

import de.weldevel.digitizer.Data;

import java.util.ResourceBundle;

public class PixelTransform extends AbstractTransform implements Transform {
	
	static ResourceBundle bundle = ResourceBundle.getBundle(
			"de.weldevel.digitizer.resBundle.ScalerRB");

	public PixelTransform() {
	}

	public Data transform(Data in) {
		return new Data(in.x,in.y);
	}

	@Override
	public String getYLabel() {
		return bundle.getString("pixel");
	}

	@Override
	public String getXLabel() {
		return bundle.getString("pixel");
	}

}
