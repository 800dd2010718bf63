/*
 * Action whose execute does nothing, not even a post to the state machine. It still carries a
 * name, description and tooltip from the bundle, with accelerator 0 and no image.
 */
package de.weldevel.digitizer.ui;

import java.util.ResourceBundle;

import org.eclipse.swt.graphics.Image;

final class NoOpAction extends ActionBase {
    NoOpAction(final MainController owner, final MainController controller, final boolean accelerator, final int accelKey,
            final Image image, final ResourceBundle bundle, final String name, final String description, final String tooltip) {
        super(controller, false, 0, null, bundle, name, description, tooltip);
    }

    @Override
    public void execute() {
        // do nothing
    }
}
