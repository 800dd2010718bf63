package de.weldevel.digitizer.command;

import de.weldevel.digitizer.Dataset;
import de.weldevel.digitizer.DigitizerM;
import de.weldevel.digitizer.swt.MainController;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the undoable commands that change the points of the actual dataset. The points are
 * copied before the change, so undo gives back the same points in the same order to the dataset
 * they belonged to.
 */
abstract class PointsCommand extends Command {
	private Dataset dataset;
	private List oldData;

	PointsCommand(String name, MainController owner) {
		super(name, true, owner);
	}

	/** changes the points of the actual dataset */
	abstract void change(DigitizerM model);

	@Override
	public final boolean apply() {
		DigitizerM model = controller.getModel();
		// Remembered so that undo returns the points to this dataset even if another one is actual
		// by then.
		dataset = model.getActualDataset();
		// Copied so that the snapshot does not change along with the list the model returns. It is
		// taken on every apply, so redo records fresh state.
		oldData = new ArrayList(model.getData());
		change(model);
		return true;
	}

	@Override
	public final boolean undo() {
		DigitizerM model = controller.getModel();
		// If another dataset was chosen meanwhile, the changed one becomes the actual one again.
		if (model.getActualDataset() != dataset) {
			model.setActualDataset(dataset);
		}
		// Replaces the whole list, which keeps the old order.
		model.setData(oldData);
		return true;
	}
}
