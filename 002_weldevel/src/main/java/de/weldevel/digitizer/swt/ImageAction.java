package de.weldevel.digitizer.swt;

import java.util.ResourceBundle;

import de.weldevel.digitizer.command.ImageLayer;
import org.eclipse.swt.graphics.Image;

/**
 * create or activate an image layer
 * 
 */
final class ImageAction extends SwtAction {

	private MainController window;

	ImageAction(MainController owner, MainController window, boolean check, int dropdown, Image icon,
			ResourceBundle bundle, String name, String accText, String tooltipText, String accAccText) {
		super(window, false, 0, icon, bundle, name, accText, tooltipText, accAccText);
		// The icon and the accessibility text are passed on; the dropdown value is always 0.
		this.window = owner;
	}

	@Override
	public final void run() {
		this.window.stateMachine.beginAction(this);
		ImageLayer layer = new ImageLayer(this.text, this.owner);
		this.window.undoManager.execute(layer);
	}

}
