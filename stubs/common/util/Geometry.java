/*
 * Stand-in for the screen-geometry helper of an outside utility library, which the callers
 * import under the names common.util.Geometry, gui.scaling.Geometry and util.graphics.Geometry
 * (not in the tree, not on Maven Central). Its distance, pool, executor and rectangle members
 * stand in 003 DataExporter and the callers use those; this class keeps the rest: the screen DPI
 * that MainWindow sets and ImageCache reads, scaling of layout and marker sizes by it, and the
 * thread pool of the line tracer.
 */
package common.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Geometry {

    /** The DPI that sizes are designed for. */
    private static final int BASE_DPI = 96;

    private static int dpi = BASE_DPI;

    private static ExecutorService executorService;

    private Geometry() {
    }

    /** Stores the screen DPI (MainWindow sets it from the display once it exists). */
    public static synchronized void setDpi(int screenDpi) {
        dpi = screenDpi;
    }

    public static synchronized int getDpi() {
        return dpi;
    }

    /**
     * Scales a size given for a 96-DPI screen to the screen DPI, rounded. Screens below 96 DPI
     * (72 on the Mac, where sizes are in points) keep the size.
     */
    public static int scale(int value) {
        return (int) Math.round(value * Math.max(1.0, getDpi() / (double) BASE_DPI));
    }

    /** A marker size (half length of a cross, side of a dot) in screen pixels. */
    public static int markerSize(int size) {
        return scale(size);
    }

    /** Shared pool of daemon threads for tasks that start further tasks (line tracing). */
    public static synchronized ExecutorService executorService() {
        if (executorService == null) {
            executorService = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "geometry-pool");
                t.setDaemon(true);
                return t;
            });
        }
        return executorService;
    }
}
