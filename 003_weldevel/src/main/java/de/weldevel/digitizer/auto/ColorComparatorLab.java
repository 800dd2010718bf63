/*
 * Matches two colours when their Euclidean distance over lightness, greenRed and blueYellow is
 * strictly below maxColorDiff and their alphas differ by at most alphaDiff.
 */
package de.weldevel.digitizer.auto;

public final class ColorComparatorLab extends ColorComparator {
    public ColorComparatorLab(double maxColorDiff, int alphaDiff) {
        super(maxColorDiff, alphaDiff);
    }

    @Override
    public final boolean matches(LabColor c1, LabColor c2) {
        // E.g. channel differences 3, 4 and 0 give distance 5, which fails a limit of 5 but passes
        // a limit of 5.1.
        return (Math.sqrt((c1.lightness - c2.lightness) * (c1.lightness - c2.lightness) + (c1.greenRed - c2.greenRed)
                * (c1.greenRed - c2.greenRed) + (c1.blueYellow - c2.blueYellow) * (c1.blueYellow - c2.blueYellow)) < super.maxColorDiff)
                && (Math.abs(c1.alpha - c2.alpha) <= super.alphaDiff);
    }

    @Override
    public final String toString() {
        return "ColorComparatorLab [maxColorDiff=" + super.maxColorDiff + ", alphaDiff="
                + super.alphaDiff + "]";
    }
}
