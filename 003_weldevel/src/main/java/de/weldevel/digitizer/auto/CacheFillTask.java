/*
 * Fills a packed int array with one entry per pixel of a direct-colour image. It splits the row
 * range in half, recursively, on a fork/join pool until each chunk is small enough to decode in
 * place. Every subtask writes a disjoint row range of the same shared array. The array is returned
 * as the task result.
 */
package de.weldevel.digitizer.auto;

import java.util.concurrent.RecursiveTask;

import org.eclipse.swt.graphics.ImageData;

final class CacheFillTask extends RecursiveTask {
    private ImageData image;
    private int startRow;
    private int rowCount;
    private int threshold = 100000;
    private int[] cache;
    private PixelReader reader;

    CacheFillTask(PixelReader reader, ImageData image, int[] cache,
            int startRow, int rowCount) {
        this.reader = reader;
        this.image = image;
        this.cache = cache;
        this.startRow = startRow;
        this.rowCount = rowCount;
    }

    @Override
    protected final Object compute() {
        // Chunks under 100000 pixels, or of a single row, are decoded directly; e.g. a 500-wide
        // image keeps splitting until a chunk has at most 199 rows.
        if ((image.width * rowCount < threshold) || (rowCount < 2)) {
            LabColor color = new LabColor();

            int[] rowPixels = new int[image.width];
            byte[] rowAlphas = new byte[image.width];

            for (int i = startRow; i < startRow + rowCount; i++) {
                int rowOffset = i * image.width;

                image.getPixels(0, i, image.width, rowPixels, 0);
                image.getAlphas(0, i, image.width, rowAlphas, 0);
                for (int k = 0; k < image.width; k++) {
                    PixelReader.decodePixel(color, image.palette, rowPixels[k]);
                    color.alpha = (0xFF & rowAlphas[k]);
                    // Packs greenRed, blueYellow, lightness and alpha one byte each, from high to
                    // low; negative Lab components keep their two's-complement low byte, which
                    // unpackPixel sign-extends back.
                    cache[(rowOffset + k)] = (((color.greenRed & 0xFF) << 24) | ((color.blueYellow & 0xFF) << 16)
                            | ((color.lightness & 0xFF) << 8) | color.alpha & 0xFF);
                }
            }
        } else {
            // For 5 rows starting at row 10, half is 2, so the first task takes rows 10-11 and the
            // second takes rows 12-14 (secondCount 3).
            int half = rowCount / 2;
            int secondStart = startRow + half;
            int secondCount = rowCount - (secondStart - startRow);

            invokeAll(new CacheFillTask(reader, image, cache, startRow, half),
                    new CacheFillTask(reader, image, cache, secondStart, secondCount));
        }

        return cache;
    }
}
