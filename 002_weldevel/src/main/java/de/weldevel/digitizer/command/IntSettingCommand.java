/*
 * Wraps a change of the model's sort mode in an undoable command. apply stores the current mode
 * before setting the new one, and undo sets the stored mode again.
 */
package de.weldevel.digitizer.command;

import de.weldevel.digitizer.swt.MainController;

public final class IntSettingCommand extends Command {
	private int oldValue;
	private int newValue;

	public IntSettingCommand(String name, MainController owner, int newValue) {
		super(name, true, owner);
		this.newValue = newValue;
	}

	@Override
	public final boolean apply() {
		// The old mode is captured at apply time, not in the constructor, so undo restores the
		// mode that was in effect when the command actually ran.
		oldValue = controller.getModel().getSortMode();
		controller.getModel().setSortMode(newValue);
		return true;
	}

	@Override
	public final boolean undo() {
		controller.getModel().setSortMode(oldValue);
		return true;
	}
}
