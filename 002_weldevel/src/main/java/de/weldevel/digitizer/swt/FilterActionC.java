/*
 * Posts an undoable TYPE_A filter command with parameter 5 through the undo manager, after
 * dispatching the action to the state machine; the action's text field becomes the command label.
 */
package de.weldevel.digitizer.swt;

import org.eclipse.swt.graphics.Image;

import de.weldevel.digitizer.command.FilterCommand;
import de.weldevel.digitizer.command.FilterType;

final class FilterActionC extends SwtAction {

    private MainController controller;

    FilterActionC(
            MainController controller, final MainController owner,
            boolean checked, int accelerator, Image image, String text,
            String toolTip, String mnemonic) {
        // Uses the super constructor that takes the text directly instead of a resource bundle and
        // key, and drops the tool tip.
        super(owner, false, 0, null, text, null, mnemonic);
        this.controller = controller;
    }

    @Override
    public final void run() {
        controller.stateMachine.dispatch(this);
        FilterCommand filterCommand = new FilterCommand(
                text, owner, 5, FilterType.TYPE_A);
        controller.undoManager.execute(filterCommand);
    }
}
