/*
 * Matches two colours when LabColor.distance between them is strictly below the limit and their
 * alphas differ by at most alphaDiff. A limit of 0 therefore never matches.
 */
package de.weldevel.digitizer.auto;

public final class ColorComparatorAB extends ColorComparator {
    public ColorComparatorAB(double maxColorDiff, int alphaDiff) {
        super(maxColorDiff, alphaDiff);
    }

    @Override
    public final boolean matches(LabColor c1, LabColor c2) {
        return (c1.distance(c2) < super.maxColorDiff) && (Math.abs(c1.alpha - c2.alpha) <= super.alphaDiff);
    }

	@Override
	public final String toString() {
		return "ColorComparatorAB [maxColorDiff=" + super.maxColorDiff + ", alphaDiff=" + super.alphaDiff + "]";
	}
}
