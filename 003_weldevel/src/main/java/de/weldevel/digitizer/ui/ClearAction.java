/*
 * Registers itself as the current action with the controller's state machine, then shows the main
 * window's wait dialog.
 */
package de.weldevel.digitizer.ui;

import java.util.ResourceBundle;

import org.eclipse.swt.graphics.Image;

final class ClearAction extends ActionBase
{
	private MainController mainController;

	ClearAction(MainController mainController, MainController owner, boolean accelerator, int accelKey, Image image, ResourceBundle resourceBundle, String name, String description, String tooltip)
	{
		// Passes no accelerator key or image to ActionBase, whatever the arguments hold.
		super(owner, false, 0, null, resourceBundle, name, description,tooltip);
		this.mainController = mainController;
	}
	
	@Override
	public final void run()
	{
		mainController.stateMachine.beginAction(this);
		mainController.window.showWaitDialog();
	}
}
