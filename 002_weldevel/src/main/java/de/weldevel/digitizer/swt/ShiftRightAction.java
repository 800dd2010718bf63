package de.weldevel.digitizer.swt;

import java.util.ResourceBundle;

import de.weldevel.digitizer.command.Shift;
import org.eclipse.swt.graphics.Image;

/**
 * shift selected values to the right
 * 
 */
final class ShiftRightAction extends SwtAction {

	private MainController window;

	ShiftRightAction(MainController owner, MainController window, boolean check, int dropdown, Image icon,
			ResourceBundle bundle, String name, String accText, String tooltipText) {
		super(window, false, 0, null, bundle, name, null, tooltipText);
		this.window = owner;
	}

	@Override
	public final void run() {
		this.window.stateMachine.beginAction(this);
		// The pair (1, -1) mirrors shift left's (-1, 1).
		Shift cmd = new Shift(this.text, this.owner, 1, -1);
		this.window.undoManager.execute(cmd);
	}

}
