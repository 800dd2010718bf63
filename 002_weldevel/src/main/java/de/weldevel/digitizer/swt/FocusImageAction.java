package de.weldevel.digitizer.swt;

import java.util.ResourceBundle;

import org.eclipse.swt.graphics.Image;

final class FocusImageAction extends SwtAction
{
	private MainController controller;
	
	FocusImageAction( MainController owner, 
				final MainController w, 
				boolean cascade, 
				int style, 
				Image image, 
				ResourceBundle resbundle, 
				String identifier, 
				String tooltip, 
				String longtext,
				String menu ) 
	{
		super(w, false, 0, image, resbundle, identifier, tooltip, longtext, menu);
		controller = owner;
	}
	
	@Override
	public final void run() 
	{
		controller.stateMachine.setLastAction(this);
		// Gives keyboard focus to the canvas.
		controller.mainWindow.canvas.setFocus();
	}
}
