package de.weldevel.digitizer.command;

import de.weldevel.digitizer.Dataset;
import de.weldevel.digitizer.DigitizerM;
import de.weldevel.digitizer.Marker;
import de.weldevel.digitizer.swt.MainController;

import java.util.ArrayList;
import java.util.List;

/**
 * Undoable command that adds one point to the actual dataset.
 */
public final class AddMarkerCommand extends Command {
	private Dataset dataset;
	private List oldData;
	private Marker marker;

	public AddMarkerCommand(String name, MainController owner, Marker marker) {
		super(name, true, owner);
		this.marker = marker;
	}

	@Override
	public final boolean apply() {
		DigitizerM model = controller.getModel();
		// The points are copied before the change, so undo gives back the same points in the same
		// order to the dataset they belonged to.
		dataset = model.getActualDataset();
		oldData = new ArrayList(model.getData());
		model.addMarker(marker);
		return true;
	}

	@Override
	public final boolean undo() {
		DigitizerM model = controller.getModel();
		// If another dataset was chosen meanwhile, the changed one becomes the actual one again.
		if (model.getActualDataset() != dataset) {
			model.setActualDataset(dataset);
		}
		model.setData(oldData);
		return true;
	}
}
