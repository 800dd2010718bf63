/*
 * Tool action that records itself as the state machine's last action and then calls the current
 * license's start hook. For an unregistered license, that hook shows the registration-required
 * message.
 */
package de.weldevel.digitizer.swt;

import java.util.ResourceBundle;

import org.eclipse.swt.graphics.Image;

final class ExecuteToolAction extends SwtAction
{
	private MainController controller;
	
	ExecuteToolAction( MainController owner, 
				final MainController w, 
				boolean cascade, 
				int style, 
				Image image, 
				ResourceBundle resbundle, 
				String identifier, 
				String tooltip, 
				String longtext ) 
	{
		// The second constructor argument becomes the base action's owner, while the first is kept
		// as the controller that run uses.
		super(w, false, style, image, resbundle, identifier, tooltip, longtext);
		controller = owner;
	}
	
	@Override
	public final void run() 
	{
		controller.stateMachine.setLastAction(this); //im statenmachine auf letzte toolbuttonaktion setzen
		controller.getLicense().onStart();
	}
}
