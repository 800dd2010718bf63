package de.weldevel.digitizer.transform;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import de.weldevel.digitizer.AxisMarker;
import de.weldevel.digitizer.Data;

/** Calibration as DigitizerM builds it: four axis markers, their values and one scaler per axis. */
class CalibrationTest {

	/**
	 * The mode numbers are passed to Scaler.create.
	 */
	static final int LINEAR = 2, LOG = 1, RECIPROCAL = 5;

	private static Transform calibrate(double x0, double x1, double y0, double y1, int xMode, int yMode) {
		// x axis from pixel (100,400) to (500,400), y axis from (100,400) up to (100,100)
		AxisMarker xmin = new AxisMarker(100, 400, x0), xmax = new AxisMarker(500, 400, x1);
		AxisMarker ymin = new AxisMarker(100, 400, y0), ymax = new AxisMarker(100, 100, y1);
		return new CalibratedTransform(xmin, xmax, ymin, ymax, x0, x1, y0, y1,
				Scaler.create(xMode), Scaler.create(yMode));
	}

	@Test
	void mapsPixelsToLinearValues() {
		Data d = calibrate(0, 10, 0, 30, LINEAR, LINEAR).transform(new Data(300, 250));
		assertEquals(5, d.x, 1e-9);
		assertEquals(15, d.y, 1e-9);
	}

	@Test
	void mapsPixelsOnLogarithmicAndReciprocalAxes() {
		Transform t = calibrate(1, 1000, 1, 0.25, LOG, RECIPROCAL);
		// The x pixel is 2/3 of the way along the axis. On a log axis from 1 to 1000 that gives
		// 10^(3*2/3) = 100. The y pixel is half way from 400 to 100. On a reciprocal axis 1/y runs
		// from 1 to 4, so half way is 2.5 and y = 0.4.
		Data d = t.transform(new Data(100 + 400 * 2 / 3.0, 250));
		assertEquals(100, d.x, 1e-9);
		assertEquals(1 / 2.5, d.y, 1e-9);
		assertEquals("logarithmic", t.getXLabel());
		assertEquals("reciprocal", t.getYLabel());
	}

	@Test
	void followsAxesThatAreNotAlignedWithThePixels() {
		// x runs up the image, y runs to the right, and both axes are sheared
		AxisMarker xmin = new AxisMarker(100, 400, 0), xmax = new AxisMarker(140, 0, 4);
		AxisMarker ymin = new AxisMarker(100, 400, 0), ymax = new AxisMarker(500, 380, 8);
		Transform t = new CalibratedTransform(xmin, xmax, ymin, ymax, 0, 4, 0, 8,
				Scaler.create(LINEAR), Scaler.create(LINEAR));
		// the point at x = 2, y = 4: half way along each axis vector from the origin
		Data d = t.transform(new Data(100 + 20 + 200, 400 - 200 - 10));
		assertEquals(2, d.x, 1e-9);
		assertEquals(4, d.y, 1e-9);
	}
}
