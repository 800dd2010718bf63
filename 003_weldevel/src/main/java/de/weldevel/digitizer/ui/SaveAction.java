/*
 * Action that posts itself to the state machine and then calls undo on the owner's command
 * history. It keeps the passed accelerator key and image.
 */
package de.weldevel.digitizer.ui;

import java.util.ResourceBundle;

import org.eclipse.swt.graphics.Image;

final class SaveAction extends ActionBase {
    private MainController owner;

    SaveAction(final MainController owner, final MainController controller, final boolean accelerator, final int accelKey,
            final Image image, final ResourceBundle bundle, final String name, final String description, final String tooltip) {
        super(controller, false, accelKey, image, bundle, name, description, tooltip);
        this.owner = owner;
    }

    @Override
    public void execute() {
        this.owner.stateMachine.post(this);
        this.owner.commandHistory.undo();
    }

}
