package de.weldevel.digitizer.swt;

import java.util.ResourceBundle;

import de.weldevel.digitizer.command.RectangleSettingCommand;
import org.eclipse.swt.graphics.Image;

/**
 * toggle legend view
 * 
 */
final class ShowLegendAction extends SwtAction {

	private MainController window;

	ShowLegendAction(MainController owner, MainController window, boolean check, int dropdown, Image icon,
			ResourceBundle bundle, String name, String accText, String tooltipText, String accAccText) {
		super(window, false, 0, icon, bundle, name, accText, tooltipText, accAccText);
		this.window = owner;
	}

	@Override
	public final void run() {
		this.window.stateMachine.beginAction(this);
		// A null rectangle is passed to the command.
		RectangleSettingCommand cmd = new RectangleSettingCommand(this.text, this.owner, null);
		this.window.undoManager.execute(cmd);
	}

}
