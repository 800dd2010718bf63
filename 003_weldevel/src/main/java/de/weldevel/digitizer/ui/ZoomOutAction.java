/*
 * Action that posts itself to the state machine and then executes a ZoomCommand built with the
 * value -1 through the command history.
 */
package de.weldevel.digitizer.ui;

import java.util.ResourceBundle;

import org.eclipse.swt.graphics.Image;

final class ZoomOutAction extends ActionBase {
    private MainController owner;

    ZoomOutAction(final MainController owner, final MainController controller, final boolean accelerator, final int accelKey,
            final Image image, final ResourceBundle bundle, final String name, final String description, final String tooltip) {
        // The accelerator is fixed at 0, and the image passed in is replaced by null.
        super(controller, false, 0, null, bundle, name, description, tooltip);
        this.owner = owner;
    }

    @Override
    public void execute() {
        this.owner.stateMachine.post(this);
        final de.weldevel.digitizer.command.ZoomCommand cmd = new de.weldevel.digitizer.command.ZoomCommand(this.commandName,
                this.commandLabel, -1);
        this.owner.commandHistory.execute(cmd);
    }
}
