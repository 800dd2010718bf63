package de.weldevel.digitizer.swt;

import java.util.ResourceBundle;

import de.weldevel.digitizer.command.IntSettingCommand;
import org.eclipse.swt.graphics.Image;

/**
 * reset zoom
 * 
 */
final class ResetZoomAction2 extends SwtAction {

	private MainController window;

	ResetZoomAction2(MainController owner, MainController window, boolean check, int dropdown, Image icon,
			ResourceBundle bundle, String name, String accText, String tooltipText) {
		super(window, false, 0, null, bundle, name, accText, tooltipText);
		this.window = owner;
	}

	@Override
	public final void run() {
		this.window.stateMachine.beginAction(this);
		// The value 0 sets this apart from zoom in (1) and zoom out (-1) with the same command
		// type.
		IntSettingCommand cmd = new IntSettingCommand(this.text, this.owner, 0);
		this.window.undoManager.execute(cmd);
	}

}
