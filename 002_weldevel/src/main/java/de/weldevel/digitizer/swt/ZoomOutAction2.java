package de.weldevel.digitizer.swt;

import java.util.ResourceBundle;

import de.weldevel.digitizer.command.IntSettingCommand;
import org.eclipse.swt.graphics.Image;

/**
 * zoom out
 * 
 */
final class ZoomOutAction2 extends SwtAction {

	private MainController window;

	ZoomOutAction2(MainController owner, MainController window, boolean check, int dropdown, Image icon,
			ResourceBundle bundle, String name, String accText, String tooltipText) {
		super(window, false, 0, null, bundle, name, accText, tooltipText);
		this.window = owner;
	}

	@Override
	public final void run() {
		this.window.stateMachine.beginAction(this);
		// The value -1 is the mirror of zoom in's 1; reset zoom sends 0.
		IntSettingCommand cmd = new IntSettingCommand(this.text, this.owner, -1);
		this.window.undoManager.execute(cmd);
	}

}
