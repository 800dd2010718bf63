package de.weldevel.digitizer.ui;

import java.util.ResourceBundle;

import org.eclipse.swt.graphics.Image;

final class ZoomOutAction extends ActionBase {
    private MainController owner;

    ZoomOutAction(final MainController owner1, final MainController owner2, final boolean b, final int n,
            final Image image, final ResourceBundle bundle, final String name1, final String name2, final String tip) {
        super(owner2, false, 0, null, bundle, name1, name2, tip);
        this.owner = owner1;
    }

    @Override
    public void execute() {
        this.owner.stateMachine.post(this);
        // Step -1 zooms out one level.
        final de.weldevel.digitizer.command.ZoomCommand cmd = new de.weldevel.digitizer.command.ZoomCommand(this.commandName,
                this.commandLabel, -1);
        this.owner.commandHistory.execute(cmd);
    }
}
