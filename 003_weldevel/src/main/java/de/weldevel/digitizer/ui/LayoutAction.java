/*
 * Action that posts itself to the state machine and then executes a LayoutCommand through the
 * owner's command history.
 */
package de.weldevel.digitizer.ui;

import java.util.ResourceBundle;

import org.eclipse.swt.graphics.Image;

final class LayoutAction extends ActionBase {
    private MainController owner;

    LayoutAction(final MainController owner, final MainController controller, final boolean accelerator, final int accelKey,
            final Image image, final ResourceBundle bundle, final String name, final String description, final String tooltip) {
        super(controller, false, 0, null, bundle, name, description, tooltip);
        this.owner = owner;
    }

    @Override
    public void execute() {
        this.owner.stateMachine.post(this);
        // The command gets the dataset that is current when the action runs, not the one current
        // when the action was built.
        final de.weldevel.digitizer.command.LayoutCommand cmd = new de.weldevel.digitizer.command.LayoutCommand(this.commandName, this.commandLabel,
                this.owner.digitizer.currentDataset());
        this.owner.commandHistory.execute(cmd);
    }

}
