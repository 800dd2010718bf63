package de.weldevel.digitizer.swt;

import java.net.URL;
import java.util.ResourceBundle;

import de.weldevel.digitizer.HelpLocator;
import org.eclipse.swt.graphics.Image;

final class ShowLicenseAction extends SwtAction {

	private MainController window;

	ShowLicenseAction(MainController owner, MainController window, boolean check, int dropdown, Image icon,
			ResourceBundle bundle, String name, String accText, String tooltipText) {
		super(window, false, 0, null, bundle, name, null, tooltipText);
		this.window = owner;
	}

	@Override
	public final void run() {
		this.window.stateMachine.beginAction(this);
		HelpBrowser helpBrowser = HelpBrowser.getInstance();
		// Despite the class name, this opens the quick start help page.
		String url = HelpLocator.getHelpUrl(HelpLocator.quickStartPath);
		helpBrowser.show(url);
	}

}
