package de.weldevel.digitizer.ui;

import java.util.ResourceBundle;

import org.eclipse.swt.graphics.Image;

final class OpenDatasetAction extends ActionBase {
    private MainController owner;

    OpenDatasetAction(final MainController owner1, final MainController owner2, final boolean b, final int n,
            final Image image, final ResourceBundle bundle, final String name1, final String name2, final String tip) {
        super(owner2, false, 0, null, bundle, name1, name2, tip);
        this.owner = owner1;
    }

    @Override
    public void execute() {
        this.owner.stateMachine.post(this);
        // The dataset label is looked up from the command bundle on every run, so a missing
        // "Dataset" key throws here.
        final de.weldevel.digitizer.command.DatasetCommand cmd = new de.weldevel.digitizer.command.DatasetCommand(this.commandName,
                this.commandLabel, MainController.commandBundle.getString("Dataset"), true);
        this.owner.commandHistory.execute(cmd);
    }
}
