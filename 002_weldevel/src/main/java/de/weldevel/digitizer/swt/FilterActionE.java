package de.weldevel.digitizer.swt;

import java.util.ResourceBundle;

import org.eclipse.swt.graphics.Image;

import de.weldevel.digitizer.command.FilterCommand;
import de.weldevel.digitizer.command.FilterType;

/**
 * Menu action that dispatches itself to the state machine, then posts a TYPE_B filter command with
 * parameter 1. The constructor ignores startEnabled, stateMask, image and accel.
 */
final class FilterActionE extends SwtAction {

    private MainController owner6;

    FilterActionE(
            MainController parent, final MainController controller,
            boolean startEnabled, int stateMask, Image image,
            ResourceBundle viewResources, String resourceX, String accel,
            String tooltip) {
        super(
                controller, false, 0, null, viewResources, resourceX,
                null, tooltip);
        owner6 = parent;
    }

    @Override
    public final void run() {
        // Dispatch comes before the post, so the state machine sees the action before the command
        // is handled.
        owner6.stateMachine.dispatch(this);
        FilterCommand filterCommand = new FilterCommand(
                text, owner, 1, FilterType.TYPE_B);
        owner6.undoManager.execute(filterCommand);
    }
}
