/*
 * Action that posts itself to the controller's state machine and then sets keyboard focus on the
 * main window's drawing area, using the image and flip tooltip it was built with but no
 * accelerator key.
 */
package de.weldevel.digitizer.ui;

import java.util.ResourceBundle;

import org.eclipse.swt.graphics.Image;

final class FocusPanelAction extends ActionBase {
    private MainController owner;

    FocusPanelAction(final MainController owner, final MainController controller, final boolean accelerator, final int accelKey,
            final Image image, final ResourceBundle bundle, final String name, final String description, final String tooltip,
            final String flipTip) {
        // The accelerator key is forced to 0 while the image is kept.
        super(controller, false, 0, image, bundle, name, description, tooltip, flipTip);
        this.owner = owner;
    }

    @Override
    public void execute() {
        this.owner.stateMachine.post(this);
        this.owner.window.drawingArea.setFocus();
    }

}
