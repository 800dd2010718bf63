package de.weldevel.digitizer.command;

import de.weldevel.digitizer.DigitizerM;
import de.weldevel.digitizer.swt.MainController;

/**
 * Undoable command that replaces the controller's model by a new, empty project. The old project
 * is kept for undo; its image is freed once the command leaves the history.
 */
public class NewProjectCommand extends Command {
	private DigitizerM oldModel;
	private DigitizerM newModel;

	public NewProjectCommand(String name, MainController owner, DigitizerM newModel) {
		super(name, true, owner);
		this.newModel = newModel;
	}

	@Override
	public final boolean apply() {
		oldModel = controller.getModel();
		// byteSize counts the old project's image, which this command keeps alive for undo.
		byteSize = SetImageCommand.imageSize(oldModel.getImage());
		controller.setModel(newModel);
		return true;
	}

	@Override
	public final boolean undo() {
		controller.setModel(oldModel);
		return true;
	}

	@Override
	public final void dispose() {
		// The command stays applied, so the old project will not come back.
		oldModel.disposeImage();
	}

	@Override
	public final void disposeRedo() {
		// The command was undone and will not be redone, so the new project is no longer needed.
		newModel.disposeImage();
	}
}
