package de.weldevel.digitizer.swt;

import java.util.ResourceBundle;

import de.weldevel.digitizer.command.FloatSettingCommand;
import org.eclipse.swt.graphics.Image;

/**
 * rotate the image by 90 degrees
 * 
 */
final class RotateAction extends SwtAction {

	private MainController window;

	RotateAction(MainController owner, MainController window, boolean check, int dropdown, Image icon,
			ResourceBundle bundle, String name, String accText, String tooltipText) {
		super(window, false, 0, null, bundle, name, null, tooltipText);
		this.window = owner;
	}

	@Override
	public final void run() {
		this.window.stateMachine.beginAction(this);
		// Each run sends a fixed 90; no angle is accumulated here.
		FloatSettingCommand cmd = new FloatSettingCommand(this.text, this.owner, 90f);
		this.window.undoManager.execute(cmd);
	}

}
