package de.weldevel.digitizer.swt;

import java.util.ResourceBundle;

import org.eclipse.swt.graphics.Image;

/**
 * Action that undoes the last command through the undo manager. It keeps the given accelerator and image.
 */
final class SaveAllAction extends SwtAction {

    private MainController controller;

    SaveAllAction(
            MainController controller, final MainController owner,
            boolean checked, int accelerator, Image image,
            ResourceBundle viewResources, String textKey, String toolTipKey,
            String mnemonicKey) {
        super(
                owner, false, accelerator, image, viewResources, textKey,
                toolTipKey, mnemonicKey);
        this.controller = controller;
    }

    @Override
    public final void run() {
        // Dispatch runs before the undo, so the state reflects the action first.
        controller.stateMachine.dispatch(this);
        controller.undoManager.undo();
    }
}
