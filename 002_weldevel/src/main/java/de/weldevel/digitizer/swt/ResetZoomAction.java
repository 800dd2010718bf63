package de.weldevel.digitizer.swt;

import java.util.ResourceBundle;

import org.eclipse.swt.graphics.Image;

final class ResetZoomAction extends SwtAction
{
//TODO Zoomfaktoren aus der Prefsdatei laden

	private MainController controller;
	
	ResetZoomAction( MainController owner, 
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
		controller.stateMachine.setLastAction(this); //im statenmachine auf letzte toolbuttonaktion setzen
		// Records itself as the last action, then restores the default zoom.
		controller.mainWindow.canvas.fitToImage();
	}
}
