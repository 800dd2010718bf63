package de.weldevel.digitizer.swt;

import java.util.ResourceBundle;

import org.eclipse.swt.graphics.Image;

/**
 * Action that undoes the last command through the undo manager. It keeps the given stateMask and image.
 */
final class SaveAllAction extends SwtAction {

    private MainController owner14;

    SaveAllAction(
            MainController parent, final MainController controller,
            boolean startEnabled, int stateMask, Image image,
            ResourceBundle viewResources, String resourceX, String accel,
            String tooltip) {
        super(
                controller, false, stateMask, image, viewResources, resourceX,
                accel, tooltip);
        owner14 = parent;
    }

    @Override
    public final void run() {
        // Dispatch runs before the undo, so the state reflects the action first.
        owner14.stateMachine.dispatch(this);
        owner14.undoManager.undo();
    }
}
