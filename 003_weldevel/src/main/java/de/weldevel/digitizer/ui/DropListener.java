package de.weldevel.digitizer.ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Oeffnet Dateien, die ueber das OpenDocument-Ereignis uebergeben werden.
 */
final class DropListener implements Listener {

    /**
     * MainWindow
     */
    private MainWindow owner;

    /**
     * Initialisiert die Instanz-Variable {@code owner}.
     *
     * @param owner Eigentuemer
     */
    DropListener(final MainWindow owner) {
        this.owner = owner;
    }

    /**
     * Oeffnet den uebergebenen Dateinamen, sofern die aktuellen Daten verworfen werden duerfen.
     *
     * @param event SWT-Event
     */
    public void handleEvent(final Event event) {
        // Events without a file name are ignored; the file opens only if the user agrees to drop
        // the current data.
        if (event.text != null) {
            String filename = event.text;
            if (owner.actions.confirmDiscardChanges()) {
                owner.actions.openFile(filename);
                owner.actions.refreshState();
            }
        }
    }
}
