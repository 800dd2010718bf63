package de.weldevel.digitizer;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.RGB;

/**
 * A Dataset is a convenient container managing the data points and the marker color
 */
public class Dataset implements DigitizerDocument {
	static final long serialVersionUID = -634744684793370378L;
	
	protected String name = "";
	
	protected List data = new ArrayList();
	
	/**
	 * color of the marker
	 */
	protected int markerRGBred, markerRGBgreen, markerRGBblue;
	protected boolean markerRGBInitialized = false;
	/**
	 * color is transient; the three int fields are the persisted copy and getMarkerColor rebuilds
	 * the RGB from them.
	 */
	private transient RGB color;

	public Dataset() {
	}

	/**
	 * create a new, empty dataset
	 * 
	 * @param name
	 *            var name of the dataset, e.g. 'a'
	 */
	public Dataset(String name) {
		// A null or empty name keeps the default empty string.
		if (name != null && !name.equals("")) {
			this.name = name;
		}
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

	public final void setMarkerColor(RGB color) {
		this.color = color;
		markerRGBred = color.red;
		markerRGBgreen = color.green;
		markerRGBblue = color.blue;
		markerRGBInitialized = true;
	}

	public final RGB getMarkerColor() {
		if (color == null) {
			if (markerRGBInitialized) {
				color = new RGB(markerRGBred, markerRGBgreen, markerRGBblue);
			} else {
				// Without a stored color this defaults to green (0, 255, 0) and stores it, so
				// later calls return the same color.
				setMarkerColor(new RGB(0, 255, 0));
			}
		}
		return color;
	}

	@Override
	public String toString() {
		return name;
	}
}
