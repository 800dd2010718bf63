/*
 * Action that first posts itself to the controller's state machine and then executes a
 * ClearCommand through the command history, which records it like any other command.
 */
package de.weldevel.digitizer.ui;

import java.util.ResourceBundle;

import org.eclipse.swt.graphics.Image;

final class ClearAction2 extends ActionBase {
    private MainController owner;

    ClearAction2(final MainController owner, final MainController controller, final boolean accelerator, final int accelKey,
            final Image image, final ResourceBundle bundle, final String name, final String description, final String tooltip,
            final String flipTip) {
        // The accelerator key is always 0, while the image and the flip tooltip key are passed on.
        super(controller, false, 0, image, bundle, name, description, tooltip, flipTip);
        this.owner = owner;
    }

    @Override
    public void execute() {
        this.owner.stateMachine.post(this);
        final de.weldevel.digitizer.command.ClearCommand cmd = new de.weldevel.digitizer.command.ClearCommand(this.commandName, this.commandLabel, null);
        this.owner.commandHistory.execute(cmd);
    }

}
