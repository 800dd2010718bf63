/*
 * Action that marks itself as the state machine's last action and then sets keyboard focus on the
 * main window's canvas.
 */
package de.weldevel.digitizer.swt;

import java.util.ResourceBundle;

import org.eclipse.swt.graphics.Image;

final class FocusPanelAction extends SwtAction
{
	private MainController controller;
	
	FocusPanelAction( MainController controller, 
				final MainController owner, 
				boolean checked, 
				int accelerator, 
				Image image, 
				ResourceBundle resbundle, 
				String textKey, 
				String toolTipKey, 
				String mnemonicKey,
				String shortTextKey ) 
	{
		// Checked state and accelerator are passed as false and 0, while the icon and the
		// short-text key are forwarded to the base action.
		super(owner, false, 0, image, resbundle, textKey, toolTipKey, mnemonicKey, shortTextKey);
		this.controller = controller;
	}
	
	@Override
	public final void run() 
	{
		controller.stateMachine.setLastAction(this);
		controller.mainWindow.canvas.setFocus();
	}
}
