/*
 * Action that posts itself to the state machine and then calls redo on the owner's command
 * history.
 */
package de.weldevel.digitizer.ui;

import java.util.ResourceBundle;

import org.eclipse.swt.graphics.Image;

final class UndoAction extends ActionBase {
    private MainController owner;

    UndoAction(final MainController owner, final MainController controller, final boolean accelerator, final int accelKey,
            final Image image, final ResourceBundle bundle, final String name, final String description, final String tooltip) {
        // The accelerator key is passed on, but the image is replaced by null.
        super(controller, false, accelKey, null, bundle, name, description, tooltip);
        this.owner = owner;
    }

    @Override
    public void execute() {
        this.owner.stateMachine.post(this);
        this.owner.commandHistory.redo();
    }

}
