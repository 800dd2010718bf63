/*
 * Menu action that dispatches itself to the state machine and then reports only the model's
 * current dataset to the license object's onListChanged.
 */
package de.weldevel.digitizer.swt;

import java.util.ArrayList;
import java.util.ResourceBundle;

import org.eclipse.swt.graphics.Image;

final class AddCurrentItemAction extends SwtAction {

    private MainController owner9;

    AddCurrentItemAction(
            MainController parent, final MainController controller,
            boolean startEnabled, int stateMask, Image image,
            ResourceBundle viewResources, String resourceX, String accel,
            String tooltip) {
        super(
                controller, false, stateMask, null, viewResources, resourceX,
                accel, tooltip);
        owner9 = parent;
    }

    @Override
    public final void run() {
        owner9.stateMachine.dispatch(this);
        // The current dataset is wrapped in a fresh one-element list because onListChanged takes a
        // list, whereas SetItemAction passes the whole dataset list.
        java.util.List addList = new ArrayList();
        addList.add(owner9.model.getActualDataset());
        owner9.getLicense().onListChanged(addList);
    }
}
