/*
 * Action that opens a primary-modal colour dialog preset to the current dataset's colour. When a
 * colour is chosen, it executes a ColorCommand carrying that colour through the command history.
 */
package de.weldevel.digitizer.ui;

import java.util.ResourceBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.ColorDialog;

final class PickColorAction extends ActionBase {
    private MainController owner;

    PickColorAction(final MainController owner, final MainController controller, final boolean accelerator, final int accelKey,
            final Image image, final ResourceBundle bundle, final String name, final String description, final String tooltip) {
        super(controller, false, 0, null, bundle, name, description, tooltip);
        this.owner = owner;
    }

    @Override
    public void execute() {
        final MainWindow window = this.owner.window;
        final RGB currentColor = this.owner.digitizer.currentDataset().color();

        final ColorDialog colorDialog = new ColorDialog(window.shell, SWT.PRIMARY_MODAL);
        colorDialog.setRGB(currentColor);
        final RGB newColor = colorDialog.open();
        // ColorDialog.open returns null when the dialog is cancelled, and then neither the state
        // machine nor the history is touched. Picking the same colour again still creates a
        // command.
        if (newColor != null) {
            this.owner.stateMachine.post(this);
            final de.weldevel.digitizer.command.ColorCommand cmd = new de.weldevel.digitizer.command.ColorCommand(this.commandName, this.commandLabel,
                    newColor);
            this.owner.commandHistory.execute(cmd);
        }

    }
}
