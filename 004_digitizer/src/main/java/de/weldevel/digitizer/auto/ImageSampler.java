/*
 * Reads colour samples from SWT image data at pixel coordinates into ColorSample objects. Palette
 * images take their colours from a table built once in the constructor. Direct-colour images are
 * decoded with the palette masks and shifts until a background decode, started by startDecoding or
 * awaitDecoding, fills pixelCache. After that, samples come from the cache. awaitDecoding drops
 * the image reference, so for direct images every later sample depends on the cache.
 */
package de.weldevel.digitizer.auto;

import de.weldevel.digitizer.AboutDialog;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.ForkJoinTask;

import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;

public final class ImageSampler {
    private ImageData image;

    /* Cache für direktfarbige Bilder */
    private ForkJoinTask decodeTask;
    /**
     * One int per pixel in row-major order, with index y * width + x, in the layout produced by
     * toPixel.
     */
    private int[] pixelCache;
    private boolean direct;
    private Rectangle bounds;

    /* Für Paletten-Images */
    private ColorSample[] paletteColors;

    /**
     * The bounds give the cache row width and let callers check coordinates.
     */
    public ImageSampler(ImageData image) {
        this.image = image;
        this.bounds = new Rectangle(0, 0, image.width, image.height);
        this.direct = image.palette.isDirect;
        if (!this.direct) {
            // Converted once so palette lookups need no RGB objects per sample.
            this.paletteColors = toColors(image.getRGBs());
        }
    }

    private static ColorSample[] toColors(RGB[] in) {
        ColorSample[] out = new ColorSample[in.length];
        for (int i = 0; i < out.length; i++) {
            out[i] = new ColorSample(in[i]);
        }
        return out;
    }

    public final ColorSample sample(Point point, ColorSample sample) {
        return sample(point.x, point.y, sample);
    }

    public final ColorSample sample(int x, int y, ColorSample sample) {
        // A passed-in sample is reused and filled, which avoids allocation in tight loops.
        if (sample == null)
            sample = new ColorSample();
        if (direct) {
            if (pixelCache != null) {
                // Reads alpha from the low byte and red from the next byte. Blue and green come
                // from the upper two bytes that toPixel fills.
                int pixel = pixelCache[y * bounds.width + x];
                sample.alpha = pixel & 0xff;
                sample.red = pixel >>> 8 & 0xff;
                sample.blue = (pixel & 0xff0000) << 8 >> 24;
                sample.green = pixel >> 24;
            } else {
                PaletteData palette = image.palette;
                int pixel = image.getPixel(x, y);
                
                // Uncached path: alpha comes from the image, and the colour channels are unpacked
                // with the palette masks.
                sample.alpha = image.getAlpha(x, y);
                decodeRgb(sample, palette, pixel);
            }
            return sample;
        } else {
            int pixel = image.getPixel(x, y);
            sample.alpha = image.getAlpha(x, y);

            // The raw pixel value is the palette index; alpha is still read per pixel from the
            // image.
            ColorSample color = paletteColors[pixel];
            sample.red = color.red;
            sample.green = color.green;
            sample.blue = color.blue;

            return sample;
        }
    }

    /** 
     * Zerlegt einen direktfarbigen Pixelwert in seine Farbanteile
     * @param sample Ziel
     * @param palette Palette mit Masken und Verschiebungen
     * @param pixel Pixelwert
     */
    private static void decodeRgb(ColorSample sample, PaletteData palette, int pixel) {
        int green;
        int maskedRed = palette.redMask & pixel;
        // A negative shift means shifting right by its magnitude. With redMask 0xFF0000 and
        // redShift -16, the pixel 0x123456 gives red 0x12.
        int red = palette.redShift < 0 ? maskedRed >>> -palette.redShift
                                       : maskedRed << palette.redShift;
        
        if ( palette.greenShift < 0 ) {
            green = (palette.greenMask & pixel) >>> -palette.greenShift;
        }
        else {
            green = (palette.greenMask & pixel) << palette.greenShift;
        }
        
        int maskedBlue = palette.blueMask & pixel;
        int blue = palette.blueShift < 0 ? maskedBlue >>> -palette.blueShift
                                         : maskedBlue << palette.blueShift;
        ColorSample.fromRgb(red, green, blue, sample);
    }

    /**
     * Packt eine Farbprobe in das int-Format des Pixel-Caches.
     */
    static int toPixel(ColorSample color) {
        // Packs green into bits 24 to 31, blue into 16 to 23, red into 8 to 15 and alpha into 0 to
        // 7, each masked to 8 bits.
        return (color.green & 0xff) << 24 | (color.blue & 0xff) << 16
                | (color.red & 0xff) << 8 | color.alpha & 0xff;
    }

    public final Rectangle getBounds() {
        return bounds;
    }

    /**
     * Starts decoding a direct-color image into the pixel cache in the
     * background. Does nothing if decoding was already started or finished.
     */
    public final void startDecoding() {
        // Runs only for direct images with no cache and no pending task, so repeated calls submit
        // at most one task.
        if (pixelCache == null && decodeTask == null && direct) {
            ForkJoinPool threadPool = AboutDialog.getPool();
            int[] pixels = new int[image.width * image.height];
            // Submits one task on the shared pool with a width x height buffer and the full row
            // range 0 to height.
            decodeTask = threadPool.submit(new TextInputDialog(this, this.image, pixels, 0, image.height));
        }
    }

    /**
     * Finishes image decoding. Starts decoding if needed and blocks until the
     * pixel cache is available; afterwards the image data is released.
     * @throws java.util.concurrent.ExecutionException
     */
    public final void awaitDecoding() throws ExecutionException {
        // Palette images never get a task, so for them this returns at once and keeps the image.
        startDecoding();
        if (decodeTask != null) {
            for (;;) {
                if (pixelCache != null)
                    break;
                try {
                    // Interrupts are swallowed and get() is retried; an ExecutionException leaves
                    // decodeTask set and propagates.
                    pixelCache = (int[]) decodeTask.get();
                } catch (InterruptedException e) {
                    // retry
                }
            }
            decodeTask = null;
            // Releases the image data; from here on, direct samples come only from pixelCache.
            image = null;
        }
    }
}
