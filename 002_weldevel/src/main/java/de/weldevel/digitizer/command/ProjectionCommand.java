/*
 * Clears the four axis points of the controller's current model and puts them back on undo. Apply
 * saves each point before the reset, and undo sets each one back.
 */
package de.weldevel.digitizer.command;

import de.weldevel.digitizer.AxisMarker;
import de.weldevel.digitizer.DigitizerM;
import de.weldevel.digitizer.swt.MainController;

/**
 * Undoable command that deletes the four axis points; undo puts them back.
 */
public final class ProjectionCommand extends Command {
	private AxisMarker oldXmin;
	private AxisMarker oldXmax;
	private AxisMarker oldYmin;
	private AxisMarker oldYmax;

	public ProjectionCommand(String name, MainController owner) {
		super(name, true, owner);
	}

	@Override
	public final boolean apply() {
		DigitizerM model = controller.getModel();
		oldXmin = model.getXmin();
		oldXmax = model.getXmax();
		oldYmin = model.getYmin();
		oldYmax = model.getYmax();
		// The four getters run before this call so that undo still has the points the reset
		// removes.
		model.resetAxes();
		return true;
	}

	@Override
	public final boolean undo() {
		DigitizerM model = controller.getModel();
		model.setXmin(oldXmin);
		model.setXmax(oldXmax);
		model.setYmin(oldYmin);
		model.setYmax(oldYmax);
		return true;
	}
}
