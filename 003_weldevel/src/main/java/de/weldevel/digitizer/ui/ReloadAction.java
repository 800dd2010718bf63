package de.weldevel.digitizer.ui;

import java.util.ResourceBundle;

import org.eclipse.swt.graphics.Image;

final class ReloadAction extends ActionBase {
    private MainController owner;

    ReloadAction(final MainController owner1, final MainController owner2, final boolean b, final int n,
            final Image image, final ResourceBundle bundle, final String name1, final String name2, final String tip) {
        // Unlike most actions, this one keeps the passed icon size and image.
        super(owner2, false, n, image, bundle, name1, name2, tip);
        this.owner = owner1;
    }

    @Override
    public void execute() {
        this.owner.stateMachine.post(this);
        // Delegates entirely to the controller's project save; no command is recorded in the
        // history.
        this.owner.saveProject();
    }

}
