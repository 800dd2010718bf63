package de.weldevel.digitizer.command;

import de.weldevel.digitizer.swt.MainController;

/**
 * Base of the digitizer's commands: a history command that knows the controller whose model it
 * changes. The UndoManager calls execute(), which hands on to apply().
 */
public abstract class Command extends de.weldevel.history.Command {
	protected MainController controller;

	public Command(String name, boolean undoable, MainController owner) {
		super(name, undoable);
		this.controller = owner;
	}

	/** does the model change; called on execute and on redo */
	public abstract boolean apply();

	@Override
	public final boolean execute() {
		// Redo runs apply again, so each apply must record the state it replaces anew.
		return apply();
	}
}
