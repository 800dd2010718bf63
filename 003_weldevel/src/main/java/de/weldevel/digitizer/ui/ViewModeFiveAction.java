/*
 * Action that posts itself to the state machine and then executes a ViewCommand with the value 5
 * and kind VIEW through the command history.
 */
package de.weldevel.digitizer.ui;

import org.eclipse.swt.graphics.Image;

final class ViewModeFiveAction extends ActionBase {
    private MainController owner;

    ViewModeFiveAction(final MainController owner, final MainController controller, final boolean accelerator, final int accelKey,
            final Image image, final String name, final String description, final String tooltip) {
        // Accelerator key, image and flag are dropped; this uses the base constructor without a resource
        // bundle.
        super(controller, false, 0, null, name, null, tooltip);
        this.owner = owner;
    }

    @Override
    public void execute() {
        this.owner.stateMachine.post(this);
        // ViewModeOneAction and ViewModeTwoAction build the same command with 1 and 2.
        final de.weldevel.digitizer.command.ViewCommand cmd = new de.weldevel.digitizer.command.ViewCommand(this.commandName, this.commandLabel,
                5, de.weldevel.digitizer.command.CommandKind.VIEW);
        this.owner.commandHistory.execute(cmd);
    }

}
