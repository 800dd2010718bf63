/*
 * Loads images from class resources and keeps them in one shared cache, keyed by package and path,
 * so repeated requests return the same Image. The localized and scaled variants first turn the
 * name into a path through ImagePathResolver, using the screen DPI. When the display the cache was
 * created for is disposed, ImageCacheDisposer disposes every image in the map.
 */
package de.weldevel.digitizer.swt;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

import de.weldevel.digitizer.platform.PlatformUtil;
import common.util.Geometry;

/** Caches images loaded from class resources. */
public final class ImageCache {

    private static ImageCache instance = null;
    private Display display;
    /**
     * Maps package-qualified keys to Image objects; a value is null when its resource was not
     * found.
     */
    Map images = new HashMap();

    private ImageCache(Display display) {
        this.display = display;
        // cached images are disposed together with the display
        display.addListener(SWT.Dispose, new ImageCacheDisposer(this));
    }

    /** Returns the shared cache, created for the current display on first use. */
    public static synchronized ImageCache getInstance() {
        if (instance == null) {
            // Binds the cache to the calling thread's display. The first call must therefore run
            // on a UI thread: Display.getCurrent() is null elsewhere, and the constructor would
            // fail.
            instance = new ImageCache(Display.getCurrent());
        }
        return instance;
    }

    /** Loads an image for the given resource from the location of this class.
     * @param resourceName absolute resource location, must start with slash (/) */
    public final Image getImage(String resourceName) {
        if (!resourceName.startsWith("/")) {
            throw new IllegalArgumentException(
                    "absolute resource name required, must start with /");
        }
        return loadCached(getClass(), resourceName);
    }

    public final Image getLocalizedImage(String resourceName) {
        if (!resourceName.startsWith("/")) {
            throw new IllegalArgumentException(
                    "absolute resource name required, must start with /");
        }
        ImagePathResolver imagePathResolver = new ImagePathResolver(
                PlatformUtil.getIconSize(), ImagePathResolver.defaultPrefix,
                resourceName);
        String path = imagePathResolver.getImagePath(Geometry.getDpi());
        return loadCached(getClass(), path);
    }

    public final Image getScaledImage(String resourceName) {
        if (!resourceName.startsWith("/")) {
            throw new IllegalArgumentException(
                    "absolute resource name required, must start with /");
        }
        ImagePathResolver imagePathResolver = new ImagePathResolver(
                100,
                ImagePathResolver.fileTypeCode, resourceName);
        String path = imagePathResolver.getImagePath(Geometry.getDpi());
        return loadCached(getClass(), path);
    }

    private Image loadCached(Class clazz, String path) {
        String pkg = "";
        if (clazz.getPackage() != null) {
            pkg = clazz.getPackage().getName();
        }
        // For example, this class with "/images/logo96.png" gives the key
        // "de.weldevel.digitizer.swt_/images/logo96.png", while a class without a package gives
        // "_/images/logo96.png".
        String key = pkg + "_" + path;
        Image image = (Image) images.get(key);
        if ((image != null) && image.isDisposed()) {
            image = null;
        }
        // A disposed or missing entry is read again, so a resource that was not found is looked up
        // on every call and null is returned each time.
        if (image == null) {
            image = readImage(display, clazz, path);
            images.put(key, image);
        }
        return image;
    }

    private static Image readImage(Display display, Class c, String path) {
        InputStream imageStream = c.getResourceAsStream(path);
        if (imageStream == null) {
            return null;
        }
        // The stream is closed even when the Image constructor throws, and a failure to close is
        // ignored.
        try {
            return new Image(display, imageStream);
        } finally {
            try {
                imageStream.close();
            } catch (IOException e) {}
        }
    }
}
