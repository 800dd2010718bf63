/*
 * Undoable rename of the model's active dataset. apply saves the dataset's current name and sets
 * the new one through the model. undo sets the saved name again.
 */
package de.weldevel.digitizer.command;

import de.weldevel.digitizer.swt.MainController;

public final class StringSettingCommand extends Command {
	private String oldValue;
	private String newValue;

	public StringSettingCommand(String name, MainController owner, String newValue) {
		super(name, true, owner);
		this.newValue = newValue;
	}
	
	@Override
	public final boolean apply() {
		// The old name is read from the active dataset at apply time, so undo returns that dataset
		// to the name it had just before the rename.
		oldValue = controller.getModel().getActualDataset().getName();
		controller.getModel().setDatasetName(newValue);
		return true;
	}

	@Override
	public final boolean undo() {
		controller.getModel().setDatasetName(oldValue);
		return true;
	}
}
