/*
 * Action that posts itself to the state machine and then executes a ZoomCommand built with the
 * value 0 through the command history.
 */
package de.weldevel.digitizer.ui;

import java.util.ResourceBundle;

import org.eclipse.swt.graphics.Image;

final class ResetZoomAction extends ActionBase {
    private MainController owner;

    ResetZoomAction(final MainController owner, final MainController controller, final boolean accelerator, final int accelKey,
            final Image image, final ResourceBundle bundle, final String name, final String description, final String tooltip) {
        super(controller, false, 0, null, bundle, name, description, tooltip);
        this.owner = owner;
    }

    @Override
    public void execute() {
        this.owner.stateMachine.post(this);
        // ZoomInAction passes 1 and ZoomOutAction passes -1 to the same command; this action
        // passes 0.
        final de.weldevel.digitizer.command.ZoomCommand cmd = new de.weldevel.digitizer.command.ZoomCommand(this.commandName,
                this.commandLabel, 0);
        this.owner.commandHistory.execute(cmd);
    }
}
