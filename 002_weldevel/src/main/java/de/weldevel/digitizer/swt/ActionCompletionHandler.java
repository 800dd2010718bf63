package de.weldevel.digitizer.swt;

import common.ui.task.event.CompletionListener;

final class ActionCompletionHandler implements CompletionListener
{
	private SwtAction action;
	private MainController window;
	
	ActionCompletionHandler( MainController pwindow, SwtAction paction ) 
	{
		window = pwindow;
		action = paction;
	}
	
	@Override
	public final void onComplete() 
	{
		// The global action is reset first, then the finishing action is selected again if one was
		// given.
		MainController.deselectPickActions(window);
		if( action != null ) action.setSelection2( true ); 
	}
}
