/*
 * Converts an SWT image into a flat int array of packed colors, one entry per pixel in row-major
 * order, using fork/join. Each task covers a band of rows: large bands split in half and run in
 * parallel, while small ones decode each pixel to Lab, attach its alpha and write the re-encoded
 * value. All tasks share one output array but write disjoint rows.
 */
package de.weldevel.digitizer.auto;

import java.util.concurrent.ForkJoinTask;
import java.util.concurrent.RecursiveTask;

import org.eclipse.swt.graphics.ImageData;

final class PixelRowTask extends RecursiveTask {
	private PixelReader converter;
	private ImageData image;
	private int[] pixels;
	
	private int startRow, rowCount;
	private int splitThreshold = 100000;
	
	PixelRowTask(PixelReader converter, ImageData image, int[] pixels, final int startRow, final int rowCount) {
		super();
		
		this.converter = converter;
		this.image = image;
		this.pixels = pixels;
		
		this.startRow = startRow;
		this.rowCount = rowCount;
	}

	@Override
	protected final Object compute() {
		// Splits only when the band holds at least splitThreshold pixels and two rows; e.g. width
		// 1000 with 100 rows gives 100000 pixels and splits into 50 and 50.
		if (this.image.width * rowCount >= this.splitThreshold && rowCount >= 2) {
			// split the rows into two halves and process them in parallel
			final int halfRows = rowCount / 2;
			final int startSecond = startRow + halfRows;
			ForkJoinTask first = new PixelRowTask(this.converter, this.image, this.pixels, this.startRow, halfRows);
			// The second half takes the remainder, so 7 rows split into 3 and 4.
			ForkJoinTask second = new PixelRowTask(this.converter, this.image, this.pixels, startSecond, rowCount - (startSecond - startRow));
			invokeAll(first, second);
		} else {
			// do the work here
			LabColor lab = new LabColor();
			
			final int[] pix = new int[image.width];
			final byte[] alphas = new byte[image.width];
			
			for (int row = this.startRow; row < this.startRow + this.rowCount; ++row) {
				// The index is row times width, so pixels must hold at least width times height
				// entries.
				final int rowOffset = row * image.width;
				image.getPixels(0, row, image.width, pix, 0);
				image.getAlphas(0, row, image.width, alphas, 0);
				for (int col = 0; col < image.width; ++col) {
					converter.decodeDirectPixel(lab, image.palette, pix[col]);
					lab.alpha = 0xFF & alphas[col];
					pixels[rowOffset + col] = PixelReader.labToRgb(lab);
				}
			}
		}
		
		return this.pixels;
	}

}
