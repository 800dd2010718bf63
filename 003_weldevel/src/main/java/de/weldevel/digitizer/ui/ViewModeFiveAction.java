package de.weldevel.digitizer.ui;

import org.eclipse.swt.graphics.Image;

final class ViewModeFiveAction extends ActionBase {
    private MainController owner;

    ViewModeFiveAction(final MainController owner1, final MainController owner2, final boolean b, final int n,
            final Image image, final String name1, final String name2, final String tip) {
        // Icon size, image and flag are dropped; this uses the base constructor without a resource
        // bundle.
        super(owner2, false, 0, null, name1, null, tip);
        this.owner = owner1;
    }

    @Override
    public void execute() {
        this.owner.stateMachine.post(this);
        // Mode 5 is a bare number interpreted by the command.
        final de.weldevel.digitizer.command.ViewCommand cmd = new de.weldevel.digitizer.command.ViewCommand(this.commandName, this.commandLabel,
                5, de.weldevel.digitizer.command.CommandKind.VIEW);
        this.owner.commandHistory.execute(cmd);
    }

}
