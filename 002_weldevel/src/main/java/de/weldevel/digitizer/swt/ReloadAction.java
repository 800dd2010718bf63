package de.weldevel.digitizer.swt;

import java.util.ResourceBundle;

import org.eclipse.swt.graphics.Image;

/**
 * Action that redoes the last undone command through the undo manager. It keeps the stateMask but passes no image.
 */
final class ReloadAction extends SwtAction {

    private MainController owner15;

    ReloadAction(
            MainController parent, final MainController controller,
            boolean startEnabled, int stateMask, Image image,
            ResourceBundle viewResources, String resourceX, String accel,
            String tooltip) {
        super(
                controller, false, stateMask, null, viewResources, resourceX,
                accel, tooltip);
        owner15 = parent;
    }

    @Override
    public final void run() {
        // Dispatch runs before the redo.
        owner15.stateMachine.dispatch(this);
        owner15.undoManager.redo();
    }
}
