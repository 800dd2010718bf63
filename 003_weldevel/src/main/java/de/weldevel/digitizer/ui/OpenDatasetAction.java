/*
 * Action that posts itself to the state machine and then executes a DatasetCommand through the
 * owner's command history.
 */
package de.weldevel.digitizer.ui;

import java.util.ResourceBundle;

import org.eclipse.swt.graphics.Image;

final class OpenDatasetAction extends ActionBase {
    private MainController owner;

    OpenDatasetAction(final MainController owner, final MainController controller, final boolean accelerator, final int accelKey,
            final Image image, final ResourceBundle bundle, final String name, final String description, final String tooltip) {
        super(controller, false, 0, null, bundle, name, description, tooltip);
        this.owner = owner;
    }

    @Override
    public void execute() {
        this.owner.stateMachine.post(this);
        // The third argument is the "Dataset" text from the shared command bundle.
        // ResourceBundle.getString throws MissingResourceException if that key is absent.
        final de.weldevel.digitizer.command.DatasetCommand cmd = new de.weldevel.digitizer.command.DatasetCommand(this.commandName,
                this.commandLabel, MainController.commandBundle.getString("Dataset"), true);
        this.owner.commandHistory.execute(cmd);
    }
}
