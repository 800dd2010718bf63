/*
 * Converts pixels of an SWT ImageData to LabColor. Indexed images use a LabColor palette built
 * once in the constructor. Direct-colour pixels are decoded from their RGB masks and shifts, or
 * unpacked from the cache once startDecoding and awaitDecoding have run. Once awaitDecoding has
 * collected the cache, the ImageData reference is dropped, so later direct-colour reads come only
 * from the cache.
 */
package de.weldevel.digitizer.auto;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ForkJoinTask;

import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;

import de.weldevel.digitizer.DataExporter;

/**
 * Reads pixels as LabColor, optionally from a packed int cache filled in parallel for direct-colour
 * images.
 */
public final class PixelReader {

    private ImageData imageData;
    private LabColor[] palette;
    private boolean directColor;
    /**
     * Row-major, width*height entries, packed as CacheFillTask writes them.
     */
    private int[] pixelCache;
    /**
     * Non-null only between startDecoding and the end of awaitDecoding.
     */
    private ForkJoinTask cacheTask;
    private Rectangle bounds;

    public PixelReader(ImageData data) {
        imageData = data;
        bounds = new Rectangle(0, 0, data.width, data.height);
        directColor = data.palette.isDirect;
        if (!directColor) {
            palette = toColors(data.getRGBs());
        }
    }

    private static LabColor[] toColors(RGB[] paletteRgbValues) {
        LabColor[] colors = new LabColor[paletteRgbValues.length];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = new LabColor(paletteRgbValues[i]);
        }
        return colors;
    }

    public final LabColor colorAtPoint(Point point, LabColor color) {
        return colorAt(point.x, point.y, color);
    }

    /**
     * Fills and returns the given colour, or a new one when it is null; x and y are not
     * range-checked here.
     */
    public final LabColor colorAt(int x, int y, LabColor color) {
        if (color == null) {
            color = new LabColor();
        }

        if (directColor) {
            if (pixelCache != null) {
                // E.g. width 100 and point (3,2) read entry 203.
                int rowOffset = y * bounds.width;
                unpackPixel(pixelCache[(rowOffset + x)], color);
            } else {
                PaletteData paletteData = imageData.palette;

                int pixel = imageData.getPixel(x, y);
                int alpha = imageData.getAlpha(x, y);
                color.alpha = alpha;
                decodePixel(color, paletteData, pixel);
            }
            return color;
        }

        int pixel = imageData.getPixel(x, y);
        int alpha = imageData.getAlpha(x, y);
        color.alpha = alpha;
        // The raw pixel value is the palette index.
        color.lightness = palette[pixel].lightness;
        color.greenRed = palette[pixel].greenRed;
        color.blueYellow = palette[pixel].blueYellow;
        return color;
    }

    /**
     * A negative shift moves a channel right and a positive one moves it left; e.g. mask 0xFF0000
     * with shift -16 turns 0x123456 into red 0x12.
     */
    static void decodePixel(LabColor color, PaletteData paletteData, int pixel) {
        int red = pixel & paletteData.redMask;

        red = paletteData.redShift < 0 ? red >>> -paletteData.redShift : red << paletteData.redShift;

        int green = pixel & paletteData.greenMask;

        green = paletteData.greenShift < 0 ? green >>> -paletteData.greenShift : green << paletteData.greenShift;

        int blue = pixel & paletteData.blueMask;

        blue = paletteData.blueShift < 0 ? blue >>> -paletteData.blueShift : blue << paletteData.blueShift;

        LabColor.setRgb(red, green, blue, color);
    }

    public final Rectangle getBounds() {
        return bounds;
    }

    /**
     * Does nothing for indexed images, or when a task is already running or the cache is ready.
     */
    public final void startDecoding() {
        if ((pixelCache == null) && (cacheTask == null) && (directColor)) {
            int[] pixels = new int[imageData.width * imageData.height];
            cacheTask = DataExporter.getForkJoinPool().submit(
                    new CacheFillTask(this, imageData, pixels, 0, imageData.height));
        }
    }

    /**
     * Blocks until the cache is ready, retrying after interrupts; a failure inside the task
     * surfaces as ExecutionException. For indexed images no task exists, so the ImageData is kept.
     */
    public final void awaitDecoding() throws ExecutionException {
        startDecoding();
        if (cacheTask != null) {
            while (pixelCache == null) {
                try {
                    pixelCache = (int[]) cacheTask.get();
                } catch (InterruptedException ie) {
					// try again
				}
            }
            cacheTask = null;
            imageData = null;
        }
    }

    /**
     * Alpha and lightness come back unsigned, from 0 to 255, while blueYellow and greenRed are
     * sign-extended to -128..127; e.g. a top byte of 0xFE gives greenRed -2.
     */
    private static void unpackPixel(int pixel, LabColor color) {
        color.alpha = (pixel & 0xFF);
        color.lightness = (pixel >>> 8 & 0xFF);
        color.blueYellow = (pixel & 0xFF0000) << 8 >> 24;
        color.greenRed = (pixel >> 24);
    }
}
