package de.weldevel.digitizer.command;

import de.weldevel.digitizer.DigitizerM;
import de.weldevel.digitizer.swt.MainController;

/**
 * Undoable command that replaces the controller's model by a project loaded from a file. Undo and
 * the freeing of images work as for a new project.
 */
public final class LoadProjectCommand extends NewProjectCommand {

	public LoadProjectCommand(String name, MainController owner, DigitizerM newModel) {
		// Nothing is overridden; apply, undo and both dispose methods are final in
		// NewProjectCommand.
		super(name, owner, newModel);
	}
}
