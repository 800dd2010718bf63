package de.weldevel.digitizer.swt;

import org.eclipse.swt.graphics.Image;

import de.weldevel.digitizer.command.FilterCommand;
import de.weldevel.digitizer.command.FilterType;

/**
 * Menu action that posts a TYPE_A filter command with parameter 5. It uses the super constructor
 * without a ResourceBundle.
 */
final class FilterActionC extends SwtAction {

    private MainController owner4;

    FilterActionC(
            MainController parent, final MainController controller,
            boolean startEnabled, int stateMask, Image image, String resource,
            String accel, String tooltip) {
        super(controller, false, 0, null, resource, null, tooltip);
        owner4 = parent;
    }

    @Override
    public final void run() {
        // Dispatch comes before the post, so state handling precedes the filter command.
        owner4.stateMachine.dispatch(this);
        FilterCommand filterCommand = new FilterCommand(
                text, owner, 5, FilterType.TYPE_A);
        owner4.undoManager.execute(filterCommand);
    }
}
