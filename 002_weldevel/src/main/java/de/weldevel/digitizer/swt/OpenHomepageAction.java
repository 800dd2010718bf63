package de.weldevel.digitizer.swt;

import java.io.IOException;
import java.util.ResourceBundle;

import de.weldevel.digitizer.platform.PlatformUtil;
import org.eclipse.swt.graphics.Image;

/**
 * open the homepage of the program in an external web browser
 * 
 */
final class OpenHomepageAction extends SwtAction {

	private MainController window;

	OpenHomepageAction(MainController owner, MainController window, boolean check, int dropdown, Image icon,
			ResourceBundle bundle, String name, String accText, String tooltipText) {
		super(window, false, 0, null, bundle, name, null, tooltipText);
		this.window = owner;
	}

	@Override
	public final void run() {
		this.window.stateMachine.beginAction(this);
		try {
			// A launch failure is only printed; the user sees no message.
			PlatformUtil.launchProgram(this.resBundle.getString("homepageURL"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
