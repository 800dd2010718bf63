/*
 * Holds the colour-distance limit and alpha tolerance that subclasses' matches tests apply.
 */
package de.weldevel.digitizer.auto;

public abstract class ColorComparator {
	double maxColorDiff;
	int alphaDiff;

	public ColorComparator(double max, int alpha) {
		this.maxColorDiff = max;
		this.alphaDiff = alpha;
	}

	public abstract boolean matches(LabColor first, LabColor second);
}
