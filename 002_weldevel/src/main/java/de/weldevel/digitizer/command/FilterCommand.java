/*
 * Sets the scale mode of one axis in the controller's current model and restores it on undo. Apply
 * records the mode it replaces, so undo relies on apply having run first.
 */
package de.weldevel.digitizer.command;

import de.weldevel.digitizer.DigitizerM;
import de.weldevel.digitizer.swt.MainController;

/**
 * Undoable command that sets the scale mode of one axis (2 linear, 1 logarithmic, 5 reciprocal).
 */
public final class FilterCommand extends Command {
	private int oldValue;
	private int newValue;
	private FilterType type;

	public FilterCommand(String name, MainController owner, int newValue, FilterType type) {
		super(name, true, owner);
		this.newValue = newValue;
		this.type = type;
	}

	@Override
	public final boolean apply() {
		DigitizerM model = controller.getModel();
		// Every type other than TYPE_A goes to the y axis branch.
		if (type == FilterType.TYPE_A) {
			oldValue = model.getXAxisMode();
			model.setXAxisMode(newValue);
		} else {
			oldValue = model.getYAxisMode();
			model.setYAxisMode(newValue);
		}
		return true;
	}

	@Override
	public final boolean undo() {
		// Undo fetches the model from the controller again, so it acts on whichever model is
		// current at that time.
		DigitizerM model = controller.getModel();
		if (type == FilterType.TYPE_A) {
			model.setXAxisMode(oldValue);
		} else {
			model.setYAxisMode(oldValue);
		}
		return true;
	}
}
