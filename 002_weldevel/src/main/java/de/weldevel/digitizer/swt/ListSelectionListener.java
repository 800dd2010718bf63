/*
 * On each selection event, copies the combo box's selection index into the model's actual dataset
 * index; a combo with nothing selected reports -1, which is passed on unchanged.
 */
package de.weldevel.digitizer.swt;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class ListSelectionListener implements Listener {

    private MainController owner;

    ListSelectionListener(MainController controller) {
        owner = controller;
    }

    public final void handleEvent(Event event) {
        int selectionIndex = owner.mainWindow.comboBox.getSelectionIndex();
        owner.model.setActualDatasetIndex(selectionIndex);
    }
}
