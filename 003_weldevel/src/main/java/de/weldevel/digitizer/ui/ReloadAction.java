/*
 * Action that posts itself to the state machine and then calls saveProject on the owner,
 * discarding the boolean it returns. Unlike most actions, it keeps the passed accelerator key and
 * image, and it puts no command in the history.
 */
package de.weldevel.digitizer.ui;

import java.util.ResourceBundle;

import org.eclipse.swt.graphics.Image;

final class ReloadAction extends ActionBase {
    private MainController owner;

    ReloadAction(final MainController owner, final MainController controller, final boolean accelerator, final int accelKey,
            final Image image, final ResourceBundle bundle, final String name, final String description, final String tooltip) {
        // Unlike most actions, this one keeps the passed accelerator key and image.
        super(controller, false, accelKey, image, bundle, name, description, tooltip);
        this.owner = owner;
    }

    @Override
    public void execute() {
        this.owner.stateMachine.post(this);
        this.owner.saveProject();
    }

}
