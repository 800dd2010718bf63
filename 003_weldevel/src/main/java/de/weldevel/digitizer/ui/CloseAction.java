/*
 * Action that posts itself to the controller's state machine and then calls saveProjectAs on the
 * owner; it puts no command in the history.
 */
package de.weldevel.digitizer.ui;

import java.util.ResourceBundle;

import org.eclipse.swt.graphics.Image;

final class CloseAction extends ActionBase {
    private MainController owner;

    CloseAction(final MainController owner, final MainController controller, final boolean accelerator, final int accelKey,
            final Image image, final ResourceBundle bundle, final String name, final String description, final String tooltip) {
        // The base class gets accelerator 0 and a null image.
        super(controller, false, 0, null, bundle, name, description, tooltip);
        this.owner = owner;
    }

    @Override
    public void execute() {
        this.owner.stateMachine.post(this);
        this.owner.saveProjectAs();
    }

}
