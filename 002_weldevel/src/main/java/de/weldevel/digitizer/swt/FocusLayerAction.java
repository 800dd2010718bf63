package de.weldevel.digitizer.swt;

import java.util.ResourceBundle;

import org.eclipse.swt.graphics.Image;

final class FocusLayerAction extends SwtAction {

	private MainController window;

	FocusLayerAction(MainController owner, MainController window, boolean check, int dropdown, Image icon,
			ResourceBundle bundle, String name, String accText, String tooltipText, String accAccText) {
		super(window, false, dropdown, icon, bundle, name, accText, tooltipText, accAccText);
		this.window = owner;
	}

	@Override
	public final void run() {
		this.window.stateMachine.beginAction(this);
		// Despite the class name, focus goes to the image canvas.
		this.window.mainWindow.canvas.setFocus();
	}

}
