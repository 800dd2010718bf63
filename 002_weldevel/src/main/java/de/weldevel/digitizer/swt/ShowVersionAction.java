package de.weldevel.digitizer.swt;

import java.net.URL;
import java.util.ResourceBundle;

import de.weldevel.digitizer.HelpLocator;
import org.eclipse.swt.graphics.Image;

final class ShowVersionAction extends SwtAction {

	private MainController window;

	ShowVersionAction(MainController owner, MainController window, boolean check, int dropdown, Image icon,
			ResourceBundle bundle, String name, String accText, String tooltipText) {
		super(window, false, dropdown, null, bundle, name, null, tooltipText);
		this.window = owner;
	}

	@Override
	public final void run() {
		this.window.stateMachine.beginAction(this);
		HelpBrowser helpBrowser = HelpBrowser.getInstance();
		// Despite the class name, this opens the main help page.
		String url = HelpLocator.getHelpUrl(HelpLocator.helpPath);
		helpBrowser.show(url);
	}

}
