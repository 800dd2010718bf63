/*
 * Registers itself with the state machine, then resets the license held by the main controller.
 */
package de.weldevel.digitizer.ui;

import java.util.ResourceBundle;

import org.eclipse.swt.graphics.Image;

final class ResetAction extends ActionBase
{
	private MainController mainController;

	ResetAction(MainController mainController, MainController owner, boolean accelerator, int accelKey, Image image, ResourceBundle resourceBundle, String name, String description, String tooltip)
	{
		// Unlike most actions here, it passes its accelerator key and image on to ActionBase.
		super(owner, false, accelKey, image, resourceBundle, name, description, tooltip);
		this.mainController = mainController;
	}
	
	@Override
	public final void run()
	{
		mainController.stateMachine.beginAction(this);
		mainController.getLicense().reset();
	}
}
