/*
 * Exit action whose work happens in handleEvent, not execute. If there are unsaved changes it asks
 * whether to save them. It then sets event.doit to let the exit go ahead or to stop it.
 */
package de.weldevel.digitizer.ui;

import java.util.ResourceBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Event;

import de.weldevel.digitizer.platform.PlatformUtil;

final class ExitAction extends ActionBase {
    private MainController owner;

    ExitAction(final MainController owner, final MainController controller, final boolean accelerator, final int accelKey,
            final Image image, final ResourceBundle bundle, final String name, final String description, final String tooltip) {
        super(controller, false, 0, null, bundle, name, description, tooltip);
        this.owner = owner;
    }

    @Override
    public void execute() {
    }

    @Override
    public void handleEvent(final Event event) {
        super.handleEvent(event);
        this.owner.stateMachine.post(this);
        // doit ends true in three cases: there are no unsaved changes, the answer is YES and the
        // save succeeds, or the answer is NO. Any other answer, such as cancel, or a failed save
        // keeps the program running.
        if (this.owner.digitizer.hasUnsavedChanges()) {
            final int answer = this.owner.window.askQuestion(MainController.dialogBundle.getString("Save_before_exiting"));
            if (answer == SWT.YES) {
                if (this.owner.saveProject()) {
                    event.doit = true;
                } else {
                    event.doit = false;
                }
            } else {
                if (answer == SWT.NO) {
                    event.doit = true;
                } else {
                    event.doit = false; // Don't exit
                }
            }
        } else {
            event.doit = true;
        }

        // Outside macOS the display is disposed here once the exit is allowed; on macOS it is left
        // alone.
        if (!PlatformUtil.isMac()) {
            if (event.doit) {
                MainWindow.display.dispose();
            }
        }

    }
}
