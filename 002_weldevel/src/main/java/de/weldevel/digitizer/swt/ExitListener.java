/*
 * Decides whether a close request may proceed. handleEvent sets e.doit to allow or veto the exit,
 * and asks whether to save when the model has unsaved changes. After an allowed exit it disposes
 * the display, except on Mac.
 */
package de.weldevel.digitizer.swt;

import java.util.ResourceBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Event;

import de.weldevel.digitizer.platform.PlatformUtil;

final class ExitListener extends SwtAction {

    private MainController controller;

    ExitListener(
            MainController controller, final MainController owner,
            boolean checked, int accelerator, Image image,
            ResourceBundle viewResources, String textKey, String toolTipKey,
            String mnemonicKey) {
        super(
                owner, false, 0, null, viewResources, textKey,
                toolTipKey, mnemonicKey);
        this.controller = controller;
    }

    @Override
    public final void handleEvent(Event e) {
        super.handleEvent(e);
        controller.stateMachine.dispatch(this);
        // With unsaved changes, Yes allows the exit only if saveProject returns true, No allows it
        // without saving, and any other answer, such as cancel, vetoes it.
        if (controller.model.isUnsavedChanges()) {
            int answer = controller.mainWindow.askQuestion(MainController.dialogResources.getString("Save_before_exiting"));
            if (answer == SWT.YES) {
                if (controller.saveProject()) {
                    e.doit = true;
                } else {
                    e.doit = false;
                }
            } else if (answer == SWT.NO) {
                e.doit = true;
            } else {
                e.doit = false;
            }
        } else {
            e.doit = true;
        }
        // the display is disposed on exit everywhere except on Mac
        if (!PlatformUtil.isMac() && e.doit) {
            MainWindow.display.dispose();
        }
    }

    @Override
    public final void run() {}
}
