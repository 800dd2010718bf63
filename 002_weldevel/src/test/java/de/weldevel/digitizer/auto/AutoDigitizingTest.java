/*
 * Draws charts into in-memory 24-bit images and runs the line tracer and the symbol finder on
 * them, using the tolerance and matching values from the preferences. Each test first decodes the
 * image through a PixelReader. It then checks that a traced curve stays on the drawn band, that
 * only the disks are found as symbols, and that a click on the background yields nothing.
 */
package de.weldevel.digitizer.auto;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.junit.jupiter.api.Test;

import de.weldevel.digitizer.AppPreferences;
import de.weldevel.digitizer.Marker;

/** The finders as MainController runs them, on charts drawn here. */
class AutoDigitizingTest {

	private static ImageData blank(int w, int h) {
		// The masks give direct RGB pixels, and every pixel starts out white.
		ImageData data = new ImageData(w, h, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF));
		for (int x = 0; x < w; x++)
			for (int y = 0; y < h; y++) data.setPixel(x, y, 0xFFFFFF);
		return data;
	}

	private static double curve(double x) {
		// Sine curve whose y ranges from 120 to 280.
		return 200 + 80 * Math.sin(x / 60);
	}

	private static PixelReader reader(ImageData data) throws Exception {
		PixelReader reader = new PixelReader(data);
		// Decoding is started and awaited so that the finders see fully decoded pixels.
		reader.startDecoding();
		reader.awaitDecoding();
		return reader;
	}

	private static int tolerance() {
		return AppPreferences.getPreferences().getInt(AppPreferences.maxLabDiffKey, AppPreferences.maxLabDiff);
	}

	private static void disk(ImageData data, int cx, int cy, int color) {
		// Fills the pixels within radius 4 of the centre inside a 9 by 9 box; for example (cx+4,
		// cy) counts because 16 <= 16, but (cx+4, cy+1) does not.
		for (int x = cx - 4; x <= cx + 4; x++)
			for (int y = cy - 4; y <= cy + 4; y++)
				if ((x - cx) * (x - cx) + (y - cy) * (y - cy) <= 16) data.setPixel(x, y, color);
	}

	@Test
	void tracedLineFollowsTheCurveFromTheClickedPixel() throws Exception {
		ImageData data = blank(600, 400);
		// The band is three pixels thick around the rounded curve and spans x from 50 to 549.
		for (int x = 50; x < 550; x++)
			for (int y = (int) Math.round(curve(x)) - 1; y <= (int) Math.round(curve(x)) + 1; y++)
				data.setPixel(x, y, 0x0000C0);
		LineTracer tracer = new LineTracer(reader(data), tolerance(), 0, null);
		List<Marker> points = tracer.traceLine(new Marker(300, Math.round(curve(300)), 0));

		assertTrue(points.size() > 100, "points: " + points.size());
		double minX = Double.MAX_VALUE, maxX = -1;
		for (Marker p : points) {
			assertEquals(curve(p.x), p.y, 2.0, "off the curve at x=" + p.x);
			minX = Math.min(minX, p.x);
			maxX = Math.max(maxX, p.x);
		}
		// Reaching near both ends shows that tracing went both ways from the click at x 300.
		assertTrue(minX < 70 && maxX > 530, "covers " + minX + ".." + maxX);
	}

	@Test
	void symbolSearchFindsEachDrawnSymbolOnceAndNoOtherShape() throws Exception {
		ImageData data = blank(300, 200);
		int[][] disks = {{30, 30}, {100, 40}, {170, 90}, {240, 150}, {60, 160}};
		for (int[] d : disks) disk(data, d[0], d[1], 0xFF0000);
		int[][] squares = {{200, 30}, {120, 150}};
		// The squares share the disks' colour and extent, so only their shape sets them apart.
		for (int[] s : squares)
			for (int x = s[0] - 4; x <= s[0] + 4; x++)
				for (int y = s[1] - 4; y <= s[1] + 4; y++) data.setPixel(x, y, 0xFF0000);

		// The preference percent becomes a fraction; for example, 85 percent gives 0.15.
		float matching = 1.0F - AppPreferences.getPreferences().getInt(AppPreferences.symbolMatchingPercentKey,
				AppPreferences.symbolMatchingPercent) / 100.0F;
		FloodFillSymbolFinder finder = new FloodFillSymbolFinder(reader(data), tolerance(), 0, matching, null);
		finder.extractSymbol(new Marker(100, 40, 0));
		assertNotNull(finder.getTemplate());
		List<Marker> found = finder.findSymbols();

		assertEquals(disks.length, found.size(), "found: " + found);
		for (int[] d : disks)
			assertEquals(1, found.stream().filter(m -> Math.abs(m.x - d[0]) <= 2 && Math.abs(m.y - d[1]) <= 2).count(),
					"disk at " + d[0] + "," + d[1]);
	}

	@Test
	void clickOnTheBackgroundFindsNothing() throws Exception {
		ImageData data = blank(300, 200);
		disk(data, 100, 100, 0x000000);
		PixelReader reader = reader(data);

		FloodFillSymbolFinder finder = new FloodFillSymbolFinder(reader, tolerance(), 0, 0.15F, null);
		// A click on white background at (20, 20), away from the disk, must make symbol extraction
		// throw and tracing return no points.
		assertThrows(SearchException2.class, () -> finder.extractSymbol(new Marker(20, 20, 0)));
		assertTrue(new LineTracer(reader, tolerance(), 0, null).traceLine(new Marker(20, 20, 0)).isEmpty());
	}
}
