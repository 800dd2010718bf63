package de.weldevel.digitizer.swt;

import java.util.ResourceBundle;

import org.eclipse.swt.graphics.Image;

final class ShowPreferencesAction extends SwtAction
{
	private MainController controller;
	
	ShowPreferencesAction( MainController controller, 
				final MainController owner, 
				boolean checked, 
				int accelerator, 
				Image image, 
				ResourceBundle resbundle, 
				String textKey, 
				String toolTipKey, 
				String mnemonicKey )
	{
		super(owner, false, 0, null, resbundle, textKey, toolTipKey, mnemonicKey);
		this.controller = controller;
	}
	
	@Override
	public final void run() 
	{
		controller.stateMachine.setLastAction(this);
		// Only shows the pending dialog; no command is posted.
		controller.mainWindow.showPendingDialog();
	}
}
