/*
 * Display dispose listener that disposes every non-null image in the cache's map; null values
 * stand for resources that were never found. The entries stay in the map, but ImageCache reloads
 * any disposed image it meets.
 */
package de.weldevel.digitizer.swt;

import java.util.Iterator;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/** Disposes all images of the cache when the display is disposed. */
final class ImageCacheDisposer implements Listener {

    private ImageCache cache;

    ImageCacheDisposer(ImageCache imageCache) {
        cache = imageCache;
    }

    public final void handleEvent(Event e) {
        for (Iterator i = cache.images.values().iterator(); i.hasNext();) {
            Image image = (Image) i.next();
            if (image != null) {
                image.dispose();
            }
        }
    }
}
