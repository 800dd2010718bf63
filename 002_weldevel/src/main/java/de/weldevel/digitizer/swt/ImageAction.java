package de.weldevel.digitizer.swt;

import java.util.ResourceBundle;

import de.weldevel.digitizer.command.ImageLayer;
import org.eclipse.swt.graphics.Image;

/**
 * create or activate an image layer
 * 
 */
final class ImageAction extends SwtAction {

	private MainController controller;

	ImageAction(MainController controller, MainController owner, boolean checked, int accelerator, Image icon,
			ResourceBundle bundle, String textKey, String toolTipKey, String mnemonicKey, String shortTextKey) {
		super(owner, false, 0, icon, bundle, textKey, toolTipKey, mnemonicKey, shortTextKey);
		// The icon and the short text key are passed on; the accelerator is always 0.
		this.controller = controller;
	}

	@Override
	public final void run() {
		this.controller.stateMachine.beginAction(this);
		ImageLayer layer = new ImageLayer(this.text, this.owner);
		this.controller.undoManager.execute(layer);
	}

}
