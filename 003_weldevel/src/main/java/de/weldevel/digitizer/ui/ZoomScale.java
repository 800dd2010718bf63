package de.weldevel.digitizer.ui;

public final class ZoomScale {
    private static double scaleFactor = 1.0;

    public static int scaleValue(final int value) {
        // Rounds to nearest; with factor 1.0 the value is returned unchanged.
        return (int) Math.round(scaleFactor * value);

    }

    /**
     * calculate zoom of the monitor showing the main window
     * 
     * @return zoom as integer: 100 means 100%
     */
    public static int currentZoom() {
        return MainWindow.instance.shell.getMonitor().getZoom();
    }

    public static int scaleForZoom(final int pixels, final int scaled100Prozent) {
        // Example: zoom 150, pixels 2 and 10 gives round(2 + 0.5 * 10) = 7.
        return (int) Math.round(pixels + (currentZoom() - 100) / 100.0 * scaled100Prozent);
    }
}
