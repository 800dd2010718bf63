package de.weldevel.digitizer.swt;

import java.util.ResourceBundle;

import org.eclipse.swt.graphics.Image;

final class ResetViewAction extends SwtAction {

	private MainController window;

	ResetViewAction(MainController owner, MainController window, boolean check, int dropdown, Image icon,
			ResourceBundle bundle, String name, String accText, String tooltipText) {
		super(window, false, 0, null, bundle, name, accText, tooltipText);
		this.window = owner;
	}

	@Override
	public final void run() {
		this.window.stateMachine.beginAction(this);
		// Despite the class name, this action runs save as.
		this.window.saveProjectAs();
	}

}
