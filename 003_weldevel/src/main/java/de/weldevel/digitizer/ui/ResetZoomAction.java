package de.weldevel.digitizer.ui;

import java.util.ResourceBundle;

import org.eclipse.swt.graphics.Image;

final class ResetZoomAction extends ActionBase {
    private MainController owner;

    ResetZoomAction(final MainController owner1, final MainController owner2, final boolean b, final int n,
            final Image image, final ResourceBundle bundle, final String name1, final String name2, final String tip) {
        super(owner2, false, 0, null, bundle, name1, name2, tip);
        this.owner = owner1;
    }

    @Override
    public void execute() {
        this.owner.stateMachine.post(this);
        // Step 0 resets the zoom rather than changing it by a level.
        final de.weldevel.digitizer.command.ZoomCommand cmd = new de.weldevel.digitizer.command.ZoomCommand(this.commandName,
                this.commandLabel, 0);
        this.owner.commandHistory.execute(cmd);
    }
}
