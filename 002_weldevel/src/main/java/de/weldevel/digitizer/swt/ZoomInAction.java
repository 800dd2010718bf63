package de.weldevel.digitizer.swt;

import java.util.ResourceBundle;

import org.eclipse.swt.graphics.Image;

final class ZoomInAction extends SwtAction
{
//TODO Zoomfaktoren aus der Prefsdatei laden

	private MainController controller;
	
	ZoomInAction( MainController owner, 
				final MainController w, 
				boolean cascade, 
				int style, 
				Image image, 
				ResourceBundle resbundle, 
				String identifier, 
				String tooltip, 
				String longtext ) 
	{
		super(w, false, style, image, resbundle, identifier, tooltip, longtext);
		controller = owner;
	}
	
	@Override
	public final void run() 
	{
		controller.stateMachine.setLastAction(this); //im statenmachine auf letzte toolbuttonaktion setzen
		// Records itself as the last action, then zooms the canvas.
		controller.mainWindow.canvas.zoomIn();
	}
}
