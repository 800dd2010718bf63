/*
 * Menu action that dispatches itself to the state machine and then hands the model's full dataset
 * list to the license object's onListChanged.
 */
package de.weldevel.digitizer.swt;

import java.util.ResourceBundle;

import org.eclipse.swt.graphics.Image;

final class SetItemAction extends SwtAction {

    private MainController owner12;

    SetItemAction(
            MainController parent, final MainController controller,
            boolean startEnabled, int stateMask, Image image,
            ResourceBundle viewResources, String resourceX, String accel,
            String tooltip) {
        // Checked, the accelerator and the image are fixed to false, 0 and null, and the three
        // string keys pass through in order.
        super(
                controller, false, 0, null, viewResources, resourceX,
                accel, tooltip);
        owner12 = parent;
    }

    @Override
    public final void run() {
        owner12.stateMachine.dispatch(this);
        owner12.getLicense().onListChanged(owner12.model.getDatasets());
    }
}
