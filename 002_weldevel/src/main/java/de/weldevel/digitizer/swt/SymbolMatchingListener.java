package de.weldevel.digitizer.swt;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

import de.weldevel.digitizer.AppPreferences;

/**
 * Listener for moving the SymbolMatchingScale.
 */
final class SymbolMatchingListener
		implements Listener {
	
	/**
	 * Owner dialog.
	 */
	private AutoSettingsDialog autoSettingsDialog;
	
	/**
	 * Creates listener from dialog.
	 * @param _dialog
	 */
	SymbolMatchingListener(AutoSettingsDialog _dialog) {
		autoSettingsDialog = _dialog;
	}
	
	/**
	 * Performs the action on the owner dialog.
	 * @param event The causing event.
	 */
	public final void handleEvent(Event event) {
		autoSettingsDialog.symbolMatchingLabel.setText(Integer
				.toString(autoSettingsDialog.symbolMatchingScale
						.getSelection()));
		// The value is stored from 0 to 100, as given by the scale's range.
		AppPreferences.getPreferences().putInt(
				AppPreferences.symbolMatchingPercentKey,
				autoSettingsDialog.symbolMatchingScale.getSelection());
	}
}
