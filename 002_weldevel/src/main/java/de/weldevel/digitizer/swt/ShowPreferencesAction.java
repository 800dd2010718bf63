package de.weldevel.digitizer.swt;

import java.util.ResourceBundle;

import org.eclipse.swt.graphics.Image;

final class ShowPreferencesAction extends SwtAction
{
	private MainController controller;
	
	ShowPreferencesAction( MainController owner, 
				final MainController w, 
				boolean cascade, 
				int style, 
				Image image, 
				ResourceBundle resbundle, 
				String identifier, 
				String tooltip, 
				String longtext )
	{
		super(w, false, 0, null, resbundle, identifier, tooltip, longtext);
		controller = owner;
	}
	
	@Override
	public final void run() 
	{
		controller.stateMachine.setLastAction(this);
		// Only shows the pending dialog; no command is posted.
		controller.mainWindow.showPendingDialog();
	}
}
