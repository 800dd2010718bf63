package de.weldevel.digitizer.swt;

import java.util.ResourceBundle;

import org.eclipse.swt.graphics.Image;

final class ZoomInAction extends SwtAction
{
//TODO Zoomfaktoren aus der Prefsdatei laden

	private MainController controller;
	
	ZoomInAction( MainController controller, 
				final MainController owner, 
				boolean checked, 
				int accelerator, 
				Image image, 
				ResourceBundle resbundle, 
				String textKey, 
				String toolTipKey, 
				String mnemonicKey ) 
	{
		super(owner, false, accelerator, image, resbundle, textKey, toolTipKey, mnemonicKey);
		this.controller = controller;
	}
	
	@Override
	public final void run() 
	{
		controller.stateMachine.setLastAction(this); //im statenmachine auf letzte toolbuttonaktion setzen
		// Records itself as the last action, then zooms the canvas.
		controller.mainWindow.canvas.zoomIn();
	}
}
