package de.weldevel.digitizer.swt;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

import de.weldevel.digitizer.AppPreferences;

/**
 * Listener for moving the MaxRgbDiffScale.
 */
final class MaxRgbDiffListener
		implements Listener {
	
	/**
	 * Owner dialog.
	 */
	private AutoSettingsDialog autoSettingsDialog;
	
	/**
	 * Creates listener from dialog.
	 * @param _dialog
	 */
	MaxRgbDiffListener(AutoSettingsDialog _dialog) {
		autoSettingsDialog = _dialog;
	}
	
	/**
	 * Performs the action on the owner dialog.
	 * @param event The causing event.
	 */
	public final void handleEvent(Event event) {
		// The label shows the same value that is stored, for example 40 for a scale at 40.
		autoSettingsDialog.maxRgbDiffLabel
				.setText(Integer.toString(autoSettingsDialog.maxRgbDiffScale
						.getSelection()));
		AppPreferences.getPreferences().putInt(
				AppPreferences.maxLabDiffKey,
				autoSettingsDialog.maxRgbDiffScale.getSelection());
	}
}
