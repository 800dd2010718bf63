/*
 * Action that posts itself to the state machine and then executes a ViewCommand with the value 1
 * and kind VIEW through the command history.
 */
package de.weldevel.digitizer.ui;

import java.util.ResourceBundle;

import org.eclipse.swt.graphics.Image;

final class ViewModeOneAction extends ActionBase {
    private MainController owner;

    ViewModeOneAction(final MainController owner, final MainController controller, final boolean accelerator,
            final int accelKey, final Image image, final ResourceBundle bundle, final String key,
            final String keyIfMissing, final String tooltipKey) {
        // The description argument is null, the accelerator is 0 and there is no image.
        super(controller, false, 0, null, bundle, key, null, tooltipKey);
        this.owner = owner;
    }

    @Override
    public void execute() {
        this.owner.stateMachine.post(this);
        final de.weldevel.digitizer.command.ViewCommand command = new de.weldevel.digitizer.command.ViewCommand(this.commandName, this.commandLabel, 1,
                de.weldevel.digitizer.command.CommandKind.VIEW);
        this.owner.commandHistory.execute(command);
    }
}
