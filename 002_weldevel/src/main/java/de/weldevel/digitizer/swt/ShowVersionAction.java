/*
 * Action that reports itself to the state machine and then shows the help URL for
 * HelpLocator.helpPath in the shared HelpBrowser instance.
 */
package de.weldevel.digitizer.swt;

import java.net.URL;
import java.util.ResourceBundle;

import de.weldevel.digitizer.HelpLocator;
import org.eclipse.swt.graphics.Image;

final class ShowVersionAction extends SwtAction {

	private MainController controller;

	ShowVersionAction(MainController controller, MainController owner, boolean checked, int accelerator, Image icon,
			ResourceBundle bundle, String textKey, String toolTipKey, String mnemonicKey) {
		// The caller's accelerator is passed on, while the tool tip key becomes null.
		super(owner, false, accelerator, null, bundle, textKey, null, mnemonicKey);
		this.controller = controller;
	}

	@Override
	public final void run() {
		this.controller.stateMachine.beginAction(this);
		HelpBrowser helpBrowser = HelpBrowser.getInstance();
		String url = HelpLocator.getHelpUrl(HelpLocator.helpPath);
		helpBrowser.show(url);
	}

}
