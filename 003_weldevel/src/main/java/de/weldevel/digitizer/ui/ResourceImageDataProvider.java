/*
 * Turns a zoom level into SWT ImageData. It asks a ZoomImageNameProvider for a resource path and
 * loads that class-path resource. ImageCache also calls loadImageData directly with a plain path.
 */
package de.weldevel.digitizer.ui;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageDataProvider;

public class ResourceImageDataProvider implements ImageDataProvider {
    private ZoomImageNameProvider source;

    public ResourceImageDataProvider(final ZoomImageNameProvider source) {
        this.source = source;
    }

    @Override
    public ImageData getImageData(final int zoom) {
        ImageData imageData = null;
        final String imageName = this.source.getImagePath(zoom);
        if (imageName != null) {
            imageData = loadImageData(imageName);
        }
        return imageData;
    }

    static ImageData loadImageData(final String imageName) {
        final InputStream stream = ResourceImageDataProvider.class.getResourceAsStream(imageName);
        // A resource that cannot be found gives null instead of an exception.
        if (stream == null) {
            return null;
        }
        ImageData imageData = null;
        // Data that SWT cannot decode also gives null, because the SWTException is swallowed. The
        // stream is closed in finally in both cases.
        try {
            imageData = new ImageData(stream);
        } catch (final SWTException e) {
        } finally {
            try {
                stream.close();
            } catch (final IOException e) {
            }
        }
        return imageData;
    }
}
