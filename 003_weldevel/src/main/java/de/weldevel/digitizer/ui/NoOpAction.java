package de.weldevel.digitizer.ui;

import java.util.ResourceBundle;

import org.eclipse.swt.graphics.Image;

final class NoOpAction extends ActionBase {
    /**
     * Registered like other actions so it can appear in menus, but it never posts to the state
     * machine.
     */
    NoOpAction(final MainController owner1, final MainController owner2, final boolean b, final int n,
            final Image image, final ResourceBundle bundle, final String name1, final String name2, final String tip) {
        super(owner2, false, 0, null, bundle, name1, name2, tip);
    }

    @Override
    public void execute() {
        // do nothing
    }
}
