package de.weldevel.digitizer.ui;

import java.util.ResourceBundle;

import org.eclipse.swt.graphics.Image;

final class LayoutAction extends ActionBase {
    private MainController owner;

    LayoutAction(final MainController owner1, final MainController owner2, final boolean b, final int n,
            final Image image, final ResourceBundle bundle, final String name1, final String name2, final String tip) {
        super(owner2, false, 0, null, bundle, name1, name2, tip);
        this.owner = owner1;
    }

    @Override
    public void execute() {
        this.owner.stateMachine.post(this);
        // The dataset is read when the action runs, so the command binds to whichever dataset is
        // current then.
        final de.weldevel.digitizer.command.LayoutCommand cmd = new de.weldevel.digitizer.command.LayoutCommand(this.commandName, this.commandLabel,
                this.owner.digitizer.currentDataset());
        this.owner.commandHistory.execute(cmd);
    }

}
