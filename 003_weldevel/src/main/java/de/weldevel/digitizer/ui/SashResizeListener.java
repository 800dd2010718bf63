package de.weldevel.digitizer.ui;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Sash;

/**
 * Anpassung der Parameter, wenn sich der Anteil des
 * Anzeigebereichs und des Logbereichs durch Verschieben des Sash aendert.
 */
final class SashResizeListener implements Listener {

    /**
     * Parent Window
     */
    private MainWindow owner;

    /**
     * SWT Sash-Element
     */
    private Sash sash;

    /**
     * SWT LayoutDaten
     */
    private FormData formData;

    /**
     * Initialisiert die Instanz-Variablen {@code owner}, {@code sash} und {@code formData}.
     *
     * @param owner   Eigentuemer
     * @param sash    SWT-Sash
     * @param formData Layout
     */
    SashResizeListener(final MainWindow owner,
                       final Sash sash,
                       final FormData formData) {
        this.owner = owner;
        this.sash = sash;
        this.formData = formData;
    }

    /**
     * Passt die Breite des Logbereichs an die Position des Sash an.
     *
     * @param event SWT-Event
     */
    public void handleEvent(final Event event) {
        Rectangle sashRect = sash.getBounds();
        Rectangle shellRect = owner.shell.getClientArea();
        Rectangle logPanelRect = owner.logPanel.getBounds();

        // offsetwidth is the extra the log panel takes over its FormData width, e.g. borders; it
        // is kept out of the new width.
        int offsetwidth = logPanelRect.width - formData.width;
        int right = event.x + sashRect.width;
        // Example: client 1000, sash at x=700, width 3, offset 4: width = 1000 - 703 - 4 = 293.
        formData.width = shellRect.width - right - offsetwidth;
        // Layout runs again at once so the new width takes effect while dragging.
        owner.shell.layout();
    }
}
