package de.weldevel.digitizer.command;

import de.weldevel.digitizer.Dataset;
import de.weldevel.digitizer.DigitizerM;
import de.weldevel.digitizer.swt.MainController;

import java.util.List;

/**
 * Undoable command that adds a new dataset, optionally filled with found points, and makes it the
 * actual dataset. A numbered dataset gets the incremented dataset count after its name.
 */
public final class NewDataset extends Command {
	private String name;
	private boolean numbered;
	private List markers;
	private Dataset oldDataset;
	private Dataset newDataset;

	public NewDataset(String commandName, MainController owner, String name, boolean numbered) {
		this(commandName, owner, name, numbered, null);
	}

	public NewDataset(String commandName, MainController owner, String name, boolean numbered, List markers) {
		super(commandName, true, owner);
		this.name = name;
		this.numbered = numbered;
		this.markers = markers;
	}

	@Override
	public final boolean apply() {
		DigitizerM model = controller.getModel();
		oldDataset = model.getActualDataset();
		String datasetName = name;
		if (numbered) {
			// The count rises on apply and falls on undo, so undo then redo gives the same name
			// again; a name "Data" and a returned 3 give "Data 3".
			datasetName = name + " " + model.incrementDatasetCount();
		}
		newDataset = new Dataset(datasetName);
		model.addDataset(newDataset);
		model.setActualDataset(newDataset);
		if (markers != null) {
			// The new dataset is already the actual one here, so the points go into it.
			model.addMarkers(markers);
		}
		return true;
	}

	@Override
	public final boolean undo() {
		DigitizerM model = controller.getModel();
		model.removeDataset(newDataset);
		if (numbered) {
			// Lowered only when apply raised it.
			model.decrementDatasetCount();
		}
		model.setActualDataset(oldDataset);
		return true;
	}
}
