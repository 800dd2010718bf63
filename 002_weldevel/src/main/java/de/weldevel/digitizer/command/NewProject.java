package de.weldevel.digitizer.command;

import de.weldevel.digitizer.Dataset;
import de.weldevel.digitizer.DigitizerM;
import de.weldevel.digitizer.swt.MainController;

import java.util.List;

/**
 * Undoable command that deletes a dataset with its points. The last dataset is never deleted (see
 * DigitizerM.removeDataset); then nothing happens and undo does nothing either.
 */
public final class NewProject extends Command {
	private Dataset dataset;
	private Dataset oldDataset;
	private int index;
	private boolean removed;

	public NewProject(String name, MainController owner, Dataset dataset) {
		super(name, true, owner);
		this.dataset = dataset;
	}

	@Override
	public final boolean apply() {
		DigitizerM model = controller.getModel();
		oldDataset = model.getActualDataset();
		// The index is taken before removal, so undo can put the dataset back in the same place.
		index = model.getDatasets().indexOf(dataset);
		removed = model.removeDataset(dataset);
		return removed;
	}

	@Override
	public final boolean undo() {
		// Nothing was removed, because it was the last dataset, so there is nothing to restore.
		if (!removed) {
			return false;
		}
		DigitizerM model = controller.getModel();
		model.addDataset(dataset);
		// addDataset appends; the dataset is moved back to its old place before the change of the
		// actual dataset makes the window rebuild its dataset list.
		List datasets = model.getDatasets();
		datasets.remove(dataset);
		datasets.add(index, dataset);
		model.setActualDataset(oldDataset);
		return true;
	}
}
