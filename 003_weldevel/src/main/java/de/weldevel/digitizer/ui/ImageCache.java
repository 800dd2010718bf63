package de.weldevel.digitizer.ui;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageDataProvider;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;

import de.weldevel.digitizer.platform.PlatformUtil;

/**
 * The ImageCache can be used for caching SWT images. Images can be accessed by
 * path, images are loaded directly from the bundled resources of the running
 * digitizer program. The path always has to start with '/'.
 *
 */
public final class ImageCache {
    /**
     * Created lazily on first use and bound to the display current then.
     */
    private static ImageCache instance = null;

    private Display display;
    Map images = new HashMap();

    private ImageCache(final Display display) {
        this.display = display;
        final Listener imageDisposer = new ImageDisposer(this);
        // All cached images are disposed when the display is disposed.
        this.display.addListener(SWT.Dispose, imageDisposer);
    }

    /**
     * Gets the image cache. The constructor is private to guarantee that only one
     * instance exists.
     */
    public static synchronized ImageCache getInstance() {
        if (instance == null) {
            // Must first be called on a UI thread, because Display.getCurrent() is null elsewhere.
            instance = new ImageCache(Display.getCurrent());
        }
        return instance;
    }

    /**
     * Gets an image from the given resource path. The path must be an absolute path.
     * Returns the SWT image created from the specified resource.
     */
    public final Image getImage(final String path) {
        Image image;
        // Relative paths are rejected because resources are resolved from the class with an
        // absolute name.
        if (!path.startsWith("/")) {
            throw new IllegalArgumentException("absolute resource name required, must start with /");
        }

        image = (Image) this.images.get(path);
        // A disposed entry is reloaded and replaced under the same key.
        if (image == null || (image != null && image.isDisposed())) {
            final ImageData loadImageData = ResourceImageDataProvider.loadImageData(path);
            // A missing resource gives null image data, which fails when constructing the Image.
            image = new Image(this.display, loadImageData);
            this.images.put(path, image);
        }

        return image;
    }

    /**
     * Gets a scaled icon from the given resource path. The path must be an absolute
     * path.
     *
     * Returns the SWT image created from the specified resource.
     */
    public final Image getIcon(final String path) {

        Image image;
        if (!path.startsWith("/")) {
            throw new IllegalArgumentException("absolute resource name required, must start with /");
        }
        // Icons, scaled images and plain images share one map, so the first call type for a path
        // decides which variant is cached.
        image = (Image) this.images.get(path);

        if (image == null || (image != null && image.isDisposed())) {

            // The name provider is built from the platform's tool bar icon size.
            image = createImage(path, new ZoomImageNameProvider(PlatformUtil.getIconSize(), ZoomImageNameProvider.emptyValue, path));
        }

        return image;
    }

    /**
     * Gets an image from the given resource path. The path must be an absolute path.
     * Returns the SWT image created from the specified resource.
     *
     */
    public final Image getScaledImage(final String path) {
        Image image;
        if (!path.startsWith("/")) {
            throw new IllegalArgumentException("absolute resource name required, must start with /");
        }
        image = (Image) this.images.get(path);

        if (image == null || (image != null && image.isDisposed())) {

        // The name provider is fixed at zoom 100 with the default format.
        image = createImage(path, new ZoomImageNameProvider(100,ZoomImageNameProvider.defaultFormat,path));
        }

        return image;
    }

    private Image createImage(final String path, final ZoomImageNameProvider imageNameProvider) {
        final ImageDataProvider imageDataProvider = new ResourceImageDataProvider(imageNameProvider);
        // The provider lets SWT request data per monitor zoom; a missing variant yields null data.
        final Image image = new Image(this.display, imageDataProvider);
        // Replaces any disposed image stored under the same path.
        this.images.put(path, image);
        return image;
    }
}
