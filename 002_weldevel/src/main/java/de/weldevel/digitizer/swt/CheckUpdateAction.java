package de.weldevel.digitizer.swt;

import java.util.ResourceBundle;

import de.weldevel.digitizer.DataExporter;
import org.eclipse.swt.graphics.Image;

/**
 * check if a new version of the program is available
 * 
 */
final class CheckUpdateAction extends SwtAction {

	final MainController window;

	CheckUpdateAction(MainController owner, MainController window, boolean check, int dropdown, Image icon,
			ResourceBundle bundle, String name, String accText, String tooltipText) {
		super(window, false, 0, null, bundle, name, null, tooltipText);
		this.window = owner;
	}

	@Override
	public final void run() {
		this.window.stateMachine.beginAction(this);
		// The network check runs on the executor so the UI thread is not blocked.
		DataExporter.getScheduler().execute(new UpdateCheckTask(this));
	}
}
