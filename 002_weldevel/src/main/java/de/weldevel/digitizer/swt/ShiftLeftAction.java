package de.weldevel.digitizer.swt;

import java.util.ResourceBundle;

import de.weldevel.digitizer.command.Shift;
import org.eclipse.swt.graphics.Image;

/**
 * shift selected values to the left
 * 
 */
final class ShiftLeftAction extends SwtAction {

	private MainController window;

	ShiftLeftAction(MainController owner, MainController window, boolean check, int dropdown, Image icon,
			ResourceBundle bundle, String name, String accText, String tooltipText) {
		// The accelerator text is dropped and null is passed in its place.
		super(window, false, 0, null, bundle, name, null, tooltipText);
		this.window = owner;
	}

	@Override
	public final void run() {
		this.window.stateMachine.beginAction(this);
		// Left passes (-1, 1); shift right passes the mirrored pair (1, -1).
		Shift cmd = new Shift(this.text, this.owner, -1, 1);
		this.window.undoManager.execute(cmd);
	}

}
