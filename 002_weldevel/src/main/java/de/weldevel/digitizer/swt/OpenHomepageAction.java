/*
 * Action that reports itself to the state machine and then opens the URL stored under
 * "homepageURL" in resBundle through PlatformUtil.launchProgram.
 */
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

	private MainController controller;

	OpenHomepageAction(MainController controller, MainController owner, boolean checked, int accelerator, Image icon,
			ResourceBundle bundle, String textKey, String toolTipKey, String mnemonicKey) {
		// The tool tip key is dropped and null is passed in its place.
		super(owner, false, 0, null, bundle, textKey, null, mnemonicKey);
		this.controller = controller;
	}

	@Override
	public final void run() {
		this.controller.stateMachine.beginAction(this);
		try {
			PlatformUtil.launchProgram(this.resBundle.getString("homepageURL"));
		} catch (IOException e) {
			// A launch failure is only printed as a stack trace, and the user sees no message.
			e.printStackTrace();
		}
	}
}
