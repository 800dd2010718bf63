/*
 * Completion callback for a finished task: it first clears the selection of every pick action,
 * then re-selects the action it was built with.
 */
package de.weldevel.digitizer.swt;

import common.ui.task.event.CompletionListener;

final class ActionCompletionHandler implements CompletionListener
{
	private SwtAction action;
	private MainController controller;
	
	ActionCompletionHandler( MainController controller, SwtAction action ) 
	{
		this.controller = controller;
		this.action = action;
	}
	
	@Override
	public final void onComplete() 
	{
		MainController.deselectPickActions(controller);
		// With a null action, every pick action simply stays deselected.
		if( action != null ) action.setSelection( true ); 
	}
}
