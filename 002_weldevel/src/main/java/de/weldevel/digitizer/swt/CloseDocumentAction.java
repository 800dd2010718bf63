/*
 * Menu action whose run dispatches itself to the controller's state machine and then calls
 * checkTrial on the controller, in that order.
 */
package de.weldevel.digitizer.swt;

import java.util.ResourceBundle;

import org.eclipse.swt.graphics.Image;

final class CloseDocumentAction extends SwtAction {

    private MainController owner11;

    CloseDocumentAction(
            MainController parent, final MainController controller,
            boolean startEnabled, int stateMask, Image image,
            ResourceBundle viewResources, String resourceX, String accel,
            String tooltip) {
        // The three string keys are forwarded in order, while checked, the accelerator and the
        // image are fixed to false, 0 and null.
        super(
                controller, false, 0, null, viewResources, resourceX,
                accel, tooltip);
        owner11 = parent;
    }

    @Override
    public final void run() {
        owner11.stateMachine.dispatch(this);
        owner11.checkTrial();
    }
}
