package de.weldevel.digitizer.swt;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

import de.weldevel.digitizer.AppPreferences;

/**
 * Listener for the defaults button.
 */
final class DefaultsButtonListener
		implements Listener {
	
	/**
	 * Owner dialog.
	 */
	private AutoSettingsDialog autoSettingsDialog;
	
	/**
	 * Creates a new DefaultsButtonListener.
	 * 
	 * @param _autoSettingsDialog Owner dialog.
	 */
	DefaultsButtonListener(AutoSettingsDialog _autoSettingsDialog) {
		super();
		autoSettingsDialog = _autoSettingsDialog;
	}

	/**
	 * Performs the action on the owner dialog.
	 * Sets all values to default and updates widgets.
	 * @param event The causing event.
	 */
	public final void handleEvent(Event event) {
		AppPreferences.getPreferences().putInt(
				AppPreferences.maxLabDiffKey,
				AppPreferences.maxLabDiff);
		AppPreferences.getPreferences().putInt(
				AppPreferences.symbolMatchingPercentKey,
				AppPreferences.symbolMatchingPercent);
		AppPreferences.getPreferences().putInt(
				AppPreferences.pixelsPerPointKey,
				AppPreferences.pixelsPerPoint);
		// The widgets are refreshed only after all three preferences are reset.
		autoSettingsDialog.loadSettings();
	}

}
