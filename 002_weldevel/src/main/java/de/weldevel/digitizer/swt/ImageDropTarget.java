/*
 * Drop target that turns a dropped image file or raw image data into an undoable paste. The image
 * is created on the main window's display and wrapped in a PasteImageCommand labeled with the
 * paste-from-clipboard text. It then runs through the undo manager after the paste action is
 * dispatched to the state machine.
 */
package de.weldevel.digitizer.swt;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;

import de.weldevel.digitizer.command.PasteImageCommand;

final class ImageDropTarget extends DropTargetAdapter {

    private MainController owner;

    ImageDropTarget(MainController controller) {
        owner = controller;
    }

    public final void dragEnter(DropTargetEvent event) {
        // Switches the operation to copy when the source allows it; otherwise the proposed
        // operation is kept.
        if (event.detail != DND.DROP_COPY) {
            if ((event.operations & DND.DROP_COPY) != 0) {
                event.detail = DND.DROP_COPY;
            }
        }
    }

    public final void drop(DropTargetEvent event) {
        // Null data rejects the drop by setting DROP_NONE.
        if (event.data == null) {
            event.detail = DND.DROP_NONE;
        } else if (event.data instanceof String[]) {
            String[] files = (String[]) event.data;
            // Only the first file of a multi-file drop is used, and an empty list does nothing.
            if (files.length > 0) {
                Image image = null;
                try {
                    image = new Image(
                            MainWindow.display, files[0]);
                    PasteImageCommand pasteImageCommand = new PasteImageCommand(
                            MainController.viewResources.getString("pasteFromClipActionLabel"),
                            owner, image);
                    // Dispatching pasteFromClipAction before execute moves the state machine as if
                    // that action had run; afterwards the canvas gets focus and the window is
                    // refreshed.
                    owner.stateMachine.dispatch(owner.pasteFromClipAction);
                    owner.undoManager.execute(pasteImageCommand);
                    owner.mainWindow.canvas.setFocus();
                    owner.refreshWindow();
                } catch (Throwable t) {
                    if (image != null) {
                        image.dispose();
                    }
                    owner.mainWindow.showError(
                            MainWindow.dialogResources.getString(
                            "Unsupported_image_format"));
                }
            }
        } else if (event.data instanceof ImageData) {
            Image image = null;
            try {
                image = new Image(
                        MainWindow.display, (ImageData) event.data);
                PasteImageCommand pasteImageCommand = new PasteImageCommand(
                        MainController.viewResources.getString("pasteFromClipActionLabel"),
                        owner, image);
                // Same order as the file branch: dispatch, execute, focus, refresh. Data of any
                // other type falls through with no effect.
                owner.stateMachine.dispatch(owner.pasteFromClipAction);
                owner.undoManager.execute(pasteImageCommand);
                owner.mainWindow.canvas.setFocus();
                owner.refreshWindow();
            } catch (Throwable t) {
                if (image != null) {
                    image.dispose();
                }
                owner.mainWindow.showError(
                        MainWindow.dialogResources.getString(
                        "Unsupported_image_format"));
            }
        }
    }
}
