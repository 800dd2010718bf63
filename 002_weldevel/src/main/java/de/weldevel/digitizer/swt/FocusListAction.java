package de.weldevel.digitizer.swt;

import java.util.ResourceBundle;

import org.eclipse.swt.graphics.Image;

final class FocusListAction extends SwtAction
{
	private MainController controller;
	
	FocusListAction( MainController owner, 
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
		// This also moves focus to the canvas, the same as the image action.
		controller.mainWindow.canvas.setFocus();
	}
}
