/*
 * Records a change of the image rotation angle as an undoable command. The target angle is fixed
 * when the command is built. apply saves the current angle before writing the target, and undo
 * writes the saved angle back.
 */
package de.weldevel.digitizer.command;

import de.weldevel.digitizer.DigitizerM;
import de.weldevel.digitizer.swt.MainController;

public final class FloatSettingCommand extends Command {
	private float oldValue;
	private float newValue;

	public FloatSettingCommand(String name, MainController owner, float delta) {
		super(name, true, owner);
		// Math.round(float) returns an int, so the target is always a whole number: 12.3 + 4.5 =
		// 16.8 is stored as 17.0. The target is computed here, not when apply runs.
		this.newValue = Math.round(owner.getModel().getImageRotateAngle()+delta); //rundung
	}

	@Override
	public final boolean apply() {
		DigitizerM model = controller.getModel();
		oldValue = model.getImageRotateAngle();
		model.setImageRotateAngle(newValue);
		return true;
	}

	@Override
	public final boolean undo() {
		controller.getModel().setImageRotateAngle(oldValue);
		return true;
	}

}
