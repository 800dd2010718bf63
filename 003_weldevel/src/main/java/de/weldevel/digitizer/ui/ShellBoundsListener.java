/*
 * On the main shell's Dispose event, records in the user preferences whether the window is
 * maximized and, if it is not, its position and size, which MainWindow.start reads back as the
 * initial window bounds.
 */
package de.weldevel.digitizer.ui;

import de.weldevel.digitizer.UserPrefs;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Speichert die Fensterlage des MainWindow
 */
final class ShellBoundsListener implements Listener {

    /**
     * MainWindow
     */
    private MainWindow owner;

    /**
     * Initialisiert die Instanz-Variable Eigentuemer.
     *
     * @param owner Eigentuemer
     */
    ShellBoundsListener(final MainWindow owner) {
        this.owner = owner;
    }

    /**
     * Aktualisiert die in User-Preferences gespeicherten Fenster-Daten
     *
     * @param event SWT-Event
     */
    public void handleEvent(final Event event) {
        Rectangle bounds = owner.shell.getBounds();
        // The flag is stored in every case, so a window closed while maximized reopens maximized.
        UserPrefs.getPreferences().putBoolean(UserPrefs.WINDOW_MAXIMIZED_KEY, owner.shell.getMaximized());
        // A maximized window leaves the previously stored position and size untouched.
        if (!owner.shell.getMaximized()) {
            UserPrefs.getPreferences().putInt(UserPrefs.WINDOW_X_KEY, bounds.x);
            UserPrefs.getPreferences().putInt(UserPrefs.WINDOW_Y_KEY, bounds.y);
            UserPrefs.getPreferences().putInt(UserPrefs.WINDOW_WIDTH_KEY, bounds.width);
            UserPrefs.getPreferences().putInt(UserPrefs.WINDOW_HEIGHT_KEY, bounds.height);
        }
    }
}
