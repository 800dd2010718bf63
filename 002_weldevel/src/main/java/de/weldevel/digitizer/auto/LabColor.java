package de.weldevel.digitizer.auto;

import org.eclipse.swt.graphics.RGB;

/**
 * A colour in CIE L*a*b* (D65 white), rounded to integers: lightness 0..100, greenRed (a*) and
 * blueYellow (b*) within -128..127, plus the pixel's alpha 0..255.
 */
public final class LabColor {
	public int lightness;
	public int greenRed;
	public int blueYellow;
	public int alpha = 255;

	// sRGB channel value 0..255 to linear light 0..1
	private static final double[] LINEAR = new double[256];

	static {
		for (int i = 0; i < 256; i++) {
			double c = i / 255.0;
			LINEAR[i] = c <= 0.04045 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4);
		}
	}

	public LabColor() {
		super();
	}

	public LabColor(RGB rgb) {
		setRgb(rgb.red, rgb.green, rgb.blue, this);
	}

	public LabColor(int lightness, int greenRed, int blueYellow) {
		this.lightness = lightness;
		this.greenRed = greenRed;
		this.blueYellow = blueYellow;
	}

	public LabColor(LabColor other) {
		this.lightness = other.lightness;
		this.greenRed = other.greenRed;
		this.blueYellow = other.blueYellow;
		this.alpha = other.alpha;
	}

	/**
	 * converts an sRGB colour with channels 0..255 to Lab and stores it in out; alpha is left
	 * unchanged
	 */
	public static void setRgb(int red, int green, int blue, LabColor out) {
		// Masking keeps the table index in 0..255, so a channel of 256 reads as 0 and -1 as 255.
		double r = LINEAR[red & 0xFF];
		double g = LINEAR[green & 0xFF];
		double b = LINEAR[blue & 0xFF];

		// linear sRGB to XYZ, each divided by the D65 white point
		double x = (0.4124564 * r + 0.3575761 * g + 0.1804375 * b) / 0.95047;
		// Y needs no division, since the white point's Y is 1. White (255,255,255) gives L=100, a
		// and b about 0; black gives L=0.
		double y = 0.2126729 * r + 0.7151522 * g + 0.0721750 * b;
		double z = (0.0193339 * r + 0.1191920 * g + 0.9503041 * b) / 1.08883;

		double fx = f(x);
		double fy = f(y);
		double fz = f(z);

		out.lightness = (int) Math.round(116.0 * fy - 16.0);
		out.greenRed = (int) Math.round(500.0 * (fx - fy));
		out.blueYellow = (int) Math.round(200.0 * (fy - fz));
	}

	private static double f(double t) {
		// Cube root above 216/24389, about 0.008856, and a straight line below it, so that very
		// dark colours stay finite and continuous.
		return t > 216.0 / 24389.0 ? Math.cbrt(t) : (24389.0 / 27.0 * t + 16.0) / 116.0;
	}

	/**
	 * distance in the a/b plane only, so it compares hue and saturation but not lightness
	 */
	public double distance(LabColor other) {
		double da = this.greenRed - other.greenRed;
		double db = this.blueYellow - other.blueYellow;
		// For example, a=3, b=4 against a=0, b=0 gives 5, whatever the two lightness values are.
		return Math.sqrt(da * da + db * db);
	}

	@Override
	public String toString() {
		return "LabColor [L=" + lightness + ", a=" + greenRed + ", b=" + blueYellow + ", alpha=" + alpha + "]";
	}
}
