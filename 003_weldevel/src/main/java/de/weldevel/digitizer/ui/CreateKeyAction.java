package de.weldevel.digitizer.ui;

import java.util.ResourceBundle;

import org.eclipse.swt.graphics.Image;

final class CreateKeyAction extends ActionBase {
    private MainController owner;

    CreateKeyAction(final MainController owner1, final MainController owner2, final boolean b, final int n,
            final Image image, final ResourceBundle bundle, final String name1, final String name2, final String tip) {
        super(owner2, false, 0, null, bundle, name1, name2, tip);
        this.owner = owner1;
    }

    @Override
    public void execute() {
        // Posting comes first so listeners see the action before the selection command changes
        // state.
        this.owner.stateMachine.post(this);
        // Only name and label are passed; the command takes no selection data from here.
        final de.weldevel.digitizer.command.SelectionCommand cmd = new de.weldevel.digitizer.command.SelectionCommand(this.commandName, this.commandLabel);
        this.owner.commandHistory.execute(cmd);
    }

}
