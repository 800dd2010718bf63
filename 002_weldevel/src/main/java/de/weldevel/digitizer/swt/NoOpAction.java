package de.weldevel.digitizer.swt;

import java.util.ResourceBundle;

import org.eclipse.swt.graphics.Image;

/**
 * menu to attach submenus (has no direct effect)
 * 
 */
final class NoOpAction extends SwtAction {

	NoOpAction(MainController owner, MainController window, boolean check, int dropdown, Image icon,
			ResourceBundle bundle, String name, String accText, String tooltipText) {
		// No controller is kept, and run never calls the state machine.
		super(window, false, 0, null, bundle, name, accText, tooltipText);
	}

	@Override
	public final void run() {
		// nothing to do
	}
}
