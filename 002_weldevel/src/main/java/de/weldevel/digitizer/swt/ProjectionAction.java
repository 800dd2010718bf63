package de.weldevel.digitizer.swt;

import java.util.ResourceBundle;

import org.eclipse.swt.graphics.Image;

import de.weldevel.digitizer.command.ProjectionCommand;

/**
 * Action that posts a projection command. Unlike the filter actions, it passes the accelerator on
 * to the super constructor.
 */
final class ProjectionAction extends SwtAction {

    private MainController owner8;

    ProjectionAction(
            MainController parent, final MainController controller,
            boolean startEnabled, int stateMask, Image image,
            ResourceBundle viewResources, String resource, String accel,
            String tooltip) {
        super(
                controller, false, 0, null, viewResources, resource,
                accel, tooltip);
        owner8 = parent;
    }

    @Override
    public final void run() {
        // The state machine is dispatched first, then the command is posted on the undo manager.
        owner8.stateMachine.dispatch(this);
        ProjectionCommand projectionCommand = new ProjectionCommand(
                text, owner);
        owner8.undoManager.execute(projectionCommand);
    }
}
