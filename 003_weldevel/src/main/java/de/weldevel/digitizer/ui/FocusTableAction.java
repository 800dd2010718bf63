/*
 * Action that posts itself to the state machine and then moves keyboard focus to the main window's
 * drawing area.
 */
package de.weldevel.digitizer.ui;

import java.util.ResourceBundle;

import org.eclipse.swt.graphics.Image;

final class FocusTableAction extends ActionBase {
    private MainController owner;

    FocusTableAction(final MainController owner, final MainController controller, final boolean accelerator, final int accelKey,
            final Image image, final ResourceBundle bundle, final String name, final String description, final String tooltip,
            final String flipTip) {
        // The given accelerator key and image reach the base class along with the flip tooltip
        // key.
        super(controller, false, accelKey, image, bundle, name, description, tooltip, flipTip);
        this.owner = owner;
    }

    @Override
    public void execute() {
        this.owner.stateMachine.post(this);
        this.owner.window.drawingArea.setFocus();
    }

}
