/*
 * Display dispose listener that disposes every non-null image held in the ImageCache map, which
 * frees their native resources when the display goes away.
 */
package de.weldevel.digitizer.ui;

import java.util.Iterator;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class ImageDisposer implements Listener {
    private ImageCache cache;

    ImageDisposer(final ImageCache cache) {
        this.cache = cache;
    }

    @Override
    public void handleEvent(final Event event) {
        // The images are disposed but stay in the map.
        final Iterator iterator = this.cache.images.values().iterator();
        while (iterator.hasNext()) {
            Image image;
            image = (Image) iterator.next();
            if (image != null) {
                image.dispose();
            }
        }
    }
}
