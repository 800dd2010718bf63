package de.weldevel.digitizer.transform;

import de.weldevel.digitizer.Data;

/**
 * Base class for pixel-to-axis coordinate transforms.
 */
public abstract class AbstractTransform implements Transform {
	/** Transform a Data object from pixel to scaled coordinates 
	 */
	public abstract Data transform(Data in);
	public abstract String getXLabel();
	public abstract String getYLabel();
}
