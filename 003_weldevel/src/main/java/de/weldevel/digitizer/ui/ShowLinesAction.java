package de.weldevel.digitizer.ui;

import java.util.ResourceBundle;

import org.eclipse.swt.graphics.Image;

final class ShowLinesAction extends ActionBase {
    private MainController owner;

    ShowLinesAction(final MainController owner1, final MainController owner2, final boolean b, final int n,
            final Image image, final ResourceBundle bundle, final String name1, final String name2, final String tip,
            final String flipTip) {
        super(owner2, false, 0, image, bundle, name1, name2, tip, flipTip);
        this.owner = owner1;
    }

    @Override
    public void execute() {
        // Posting first lets listeners see the action before lines change.
        this.owner.stateMachine.post(this);
        // The command takes no arguments beyond name and label.
        final de.weldevel.digitizer.command.LinesCommand cmd = new de.weldevel.digitizer.command.LinesCommand(this.commandName, this.commandLabel);
        this.owner.commandHistory.execute(cmd);

    }

}
