/*
 * Action that asks for a file name in a modal DatasetNameDialog, prefilled with the current
 * dataset's name. When the dialog returns a name, it executes an OpenFileCommand with that name
 * through the command history.
 */
package de.weldevel.digitizer.ui;

import java.util.ResourceBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;

final class OpenFileAction extends ActionBase {
    private MainController owner;

    OpenFileAction(final MainController owner, final MainController controller, final boolean accelerator, final int accelKey,
            final Image image, final ResourceBundle bundle, final String name, final String description, final String tooltip) {
        super(controller, false, 0, null, bundle, name, description, tooltip);
        this.owner = owner;
    }

    @Override
    public void execute() {
        final MainWindow window = this.owner.window;
        final String name = this.owner.digitizer.currentDataset().name();
        final DatasetNameDialog dialog = new DatasetNameDialog(window.shell, SWT.PRIMARY_MODAL, name);
        final String fileName = dialog.show();
        // A null result, as from cancelling, skips both the state-machine post and the command, so
        // nothing is added to the history.
        if (fileName != null) {

            this.owner.stateMachine.post(this);
            final de.weldevel.digitizer.command.OpenFileCommand cmd = new de.weldevel.digitizer.command.OpenFileCommand(this.commandName, this.commandLabel,
                    fileName);
            this.owner.commandHistory.execute(cmd);

        }
    }

}
