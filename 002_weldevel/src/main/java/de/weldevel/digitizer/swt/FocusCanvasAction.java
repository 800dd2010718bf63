package de.weldevel.digitizer.swt;

import java.util.ResourceBundle;

import org.eclipse.swt.graphics.Image;

/**
 * set focus to the image canvas
 * 
 */
final class FocusCanvasAction extends SwtAction {

	private MainController window;

	FocusCanvasAction(MainController owner, MainController window, boolean check, int dropdown, Image icon,
			ResourceBundle bundle, String name, String accText, String tooltipText, String accAccText) {
		// The dropdown value is always passed on as 0, whatever the caller gives.
		super(window, false, 0, icon, bundle, name, accText, tooltipText, accAccText);
		this.window = owner;
	}

	@Override
	public final void run() {
		this.window.stateMachine.beginAction(this);
		// Focus goes to the canvas after the state machine has been told.
		this.window.mainWindow.canvas.setFocus();
	}

}
