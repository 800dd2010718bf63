/*
 * Menu action whose run() reports itself to the controller's state machine and then hands an
 * UpdateCheckTask to the DataExporter scheduler, so the check does not run on the calling thread.
 */
package de.weldevel.digitizer.swt;

import java.util.ResourceBundle;

import de.weldevel.digitizer.DataExporter;
import org.eclipse.swt.graphics.Image;

/**
 * check if a new version of the program is available
 * 
 */
final class CheckUpdateAction extends SwtAction {

	/**
	 * Package-visible so that the update tasks can reach the main window through it.
	 */
	final MainController controller;

	CheckUpdateAction(MainController controller, MainController owner, boolean checked, int accelerator, Image icon,
			ResourceBundle bundle, String textKey, String toolTipKey, String mnemonicKey) {
		super(owner, false, 0, null, bundle, textKey, null, mnemonicKey);
		this.controller = controller;
	}

	@Override
	public final void run() {
		this.controller.stateMachine.beginAction(this);
		DataExporter.getScheduler().execute(new UpdateCheckTask(this));
	}
}
