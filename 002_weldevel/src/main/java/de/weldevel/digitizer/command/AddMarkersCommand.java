package de.weldevel.digitizer.command;

import de.weldevel.digitizer.Dataset;
import de.weldevel.digitizer.DigitizerM;
import de.weldevel.digitizer.swt.MainController;

import java.util.ArrayList;
import java.util.List;

/**
 * Undoable command that appends found points to the actual dataset.
 */
public final class AddMarkersCommand extends Command {
	private Dataset dataset;
	private List oldData;
	private List markers;

	public AddMarkersCommand(String name, MainController owner, List markers) {
		super(name, true, owner);
		this.markers = markers;
	}

	@Override
	public final boolean apply() {
		DigitizerM model = controller.getModel();
		// The points are copied before the change, so undo gives back the same points in the same
		// order to the dataset they belonged to.
		dataset = model.getActualDataset();
		oldData = new ArrayList(model.getData());
		model.addMarkers(markers);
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
