package de.weldevel.digitizer.ui;

import java.util.ResourceBundle;

import org.eclipse.swt.graphics.Image;

final class ClearAction2 extends ActionBase {
    private MainController owner;

    ClearAction2(final MainController owner1, final MainController owner2, final boolean b, final int n,
            final Image image, final ResourceBundle bundle, final String name1, final String name2, final String tip,
            final String flipTip) {
        super(owner2, false, 0, image, bundle, name1, name2, tip, flipTip);
        this.owner = owner1;
    }

    @Override
    public void execute() {
        this.owner.stateMachine.post(this);
        // A null target is passed to the clear command.
        final de.weldevel.digitizer.command.ClearCommand cmd = new de.weldevel.digitizer.command.ClearCommand(this.commandName, this.commandLabel, null);
        this.owner.commandHistory.execute(cmd);
    }

}
