/*
 * Replaces the single axis point chosen by the tool mode and gives the replaced point back on
 * undo. Apply and undo both go through setMarker, so the same mode decides which point is read and
 * written.
 */
package de.weldevel.digitizer.command;

import de.weldevel.digitizer.AxisMarker;
import de.weldevel.digitizer.DigitizerM;
import de.weldevel.digitizer.swt.MainController;
import de.weldevel.digitizer.swt.ToolMode;

/**
 * Undoable command that sets the axis point of the axis tool in use (XMIN, XMAX, YMIN or YMAX).
 * The replaced point may be null.
 */
public final class SetAxisMarkerCommand extends Command {
	private AxisMarker oldValue;
	private AxisMarker newValue;
	private ToolMode mode;

	public SetAxisMarkerCommand(String name, MainController owner, ToolMode mode, AxisMarker newValue) {
		super(name, true, owner);
		this.mode = mode;
		this.newValue = newValue;
	}

	@Override
	public final boolean apply() {
		DigitizerM model = controller.getModel();
		switch (mode) {
		case XMIN:
			oldValue = model.getXmin();
			break;
		case XMAX:
			oldValue = model.getXmax();
			break;
		case YMIN:
			oldValue = model.getYmin();
			break;
		case YMAX:
			oldValue = model.getYmax();
			break;
		// Any other tool mode changes nothing, and apply reports false while oldValue stays unset.
		default:
			return false;
		}
		setMarker(model, newValue);
		return true;
	}

	@Override
	public final boolean undo() {
		// oldValue may be null, so undo can leave the chosen axis point unset again.
		setMarker(controller.getModel(), oldValue);
		return true;
	}

	/**
	 * Writes marker to the axis point chosen by mode; for any other mode nothing is written.
	 */
	private void setMarker(DigitizerM model, AxisMarker marker) {
		switch (mode) {
		case XMIN:
			model.setXmin(marker);
			break;
		case XMAX:
			model.setXmax(marker);
			break;
		case YMIN:
			model.setYmin(marker);
			break;
		case YMAX:
			model.setYmax(marker);
			break;
		default:
			break;
		}
	}
}
