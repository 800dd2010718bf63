/*
 * Action that posts itself to the state machine and then executes a LinesCommand, built from the
 * command name and label only, through the command history.
 */
package de.weldevel.digitizer.ui;

import java.util.ResourceBundle;

import org.eclipse.swt.graphics.Image;

final class ShowLinesAction extends ActionBase {
    private MainController owner;

    ShowLinesAction(final MainController owner, final MainController controller, final boolean accelerator, final int accelKey,
            final Image image, final ResourceBundle bundle, final String name, final String description, final String tooltip,
            final String flipTip) {
        // The accelerator is always 0, while the image and the flip tooltip key are kept.
        super(controller, false, 0, image, bundle, name, description, tooltip, flipTip);
        this.owner = owner;
    }

    @Override
    public void execute() {
        this.owner.stateMachine.post(this);
        final de.weldevel.digitizer.command.LinesCommand cmd = new de.weldevel.digitizer.command.LinesCommand(this.commandName, this.commandLabel);
        this.owner.commandHistory.execute(cmd);

    }

}
