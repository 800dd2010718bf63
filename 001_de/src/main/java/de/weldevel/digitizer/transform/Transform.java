package de.weldevel.digitizer.transform;

import de.weldevel.digitizer.Data;

/**
 * Maps pixel positions to axis coordinates and provides the axis labels.
 */
public interface Transform {
	/** Transform a Data object from pixel to scaled coordinates 
	 */
	public Data transform(Data in);
	public String getXLabel();
	public String getYLabel();
}
