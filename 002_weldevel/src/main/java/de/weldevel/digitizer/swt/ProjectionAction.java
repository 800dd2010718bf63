package de.weldevel.digitizer.swt;

import java.util.ResourceBundle;

import org.eclipse.swt.graphics.Image;

import de.weldevel.digitizer.command.ProjectionCommand;

/**
 * Action that posts a projection command. Unlike the filter actions, it passes the tool tip key on
 * to the super constructor.
 */
final class ProjectionAction extends SwtAction {

    private MainController controller;

    ProjectionAction(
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
    public final void run() {
        // The state machine is dispatched first, then the command is posted on the undo manager.
        controller.stateMachine.dispatch(this);
        ProjectionCommand projectionCommand = new ProjectionCommand(
                text, owner);
        controller.undoManager.execute(projectionCommand);
    }
}
