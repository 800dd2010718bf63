package de.weldevel.digitizer.swt;

import java.util.ResourceBundle;

import org.eclipse.swt.graphics.Image;

/**
 * Action that redoes the last undone command through the undo manager. It keeps the accelerator but passes no image.
 */
final class ReloadAction extends SwtAction {

    private MainController controller;

    ReloadAction(
            MainController controller, final MainController owner,
            boolean checked, int accelerator, Image image,
            ResourceBundle viewResources, String textKey, String toolTipKey,
            String mnemonicKey) {
        super(
                owner, false, accelerator, null, viewResources, textKey,
                toolTipKey, mnemonicKey);
        this.controller = controller;
    }

    @Override
    public final void run() {
        // Dispatch runs before the redo.
        controller.stateMachine.dispatch(this);
        controller.undoManager.redo();
    }
}
