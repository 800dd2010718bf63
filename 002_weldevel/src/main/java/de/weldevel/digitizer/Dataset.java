/*
 * Groups a list of points under a name. The constructor keeps the default empty name when given
 * null or an empty string, and getData returns the stored list itself, which setData replaces.
 */
package de.weldevel.digitizer;

import java.util.ArrayList;
import java.util.List;

/** Collection of data points / sets grouped to a set*/
public class Dataset implements Storable {
	
	static final long serialVersionUID = -634744684793370378L;

	protected String name = "";
	protected List data = new ArrayList();
	
	public Dataset() {
		super();
	}
	
	public Dataset(String name) {
		super();
		if (name != null && name.equals("") == false)
		this.name = name;
	}
	
	public final String getName() {
		return name;
	}
	
	public final List getData() {
		return data;
	}
	
	public final void setData(List data) {
		this.data = data;
	}
	
	public String toString() {
		return name;
	}

}
