package de.weldevel.digitizer.swt;

import java.util.ResourceBundle;

import org.eclipse.swt.graphics.Image;

import de.weldevel.digitizer.command.FilterCommand;
import de.weldevel.digitizer.command.FilterType;

/**
 * Menu action that dispatches itself to the state machine, then posts a TYPE_A filter command with
 * parameter 1. The constructor ignores checked, accelerator, image and toolTipKey.
 */
final class FilterActionB extends SwtAction {

    private MainController controller;

    FilterActionB(
            MainController controller, final MainController owner,
            boolean checked, int accelerator, Image image,
            ResourceBundle viewResources, String textKey, String toolTipKey,
            String mnemonicKey) {
        super(
                owner, false, 0, null, viewResources, textKey,
                null, mnemonicKey);
        this.controller = controller;
    }

    @Override
    public final void run() {
        // Dispatch comes before the post, so the state machine sees the action before the command
        // is handled.
        controller.stateMachine.dispatch(this);
        FilterCommand filterCommand = new FilterCommand(
                text, owner, 1, FilterType.TYPE_A);
        controller.undoManager.execute(filterCommand);
    }
}
