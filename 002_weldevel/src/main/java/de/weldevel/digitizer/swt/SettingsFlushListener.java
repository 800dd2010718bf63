package de.weldevel.digitizer.swt;

import java.util.prefs.BackingStoreException;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

import de.weldevel.digitizer.AppPreferences;

/**
 * Flush settings changes to disk.
 */
final class SettingsFlushListener
		implements DisposeListener {

	/**
	 * Creates listener from dialog.
	 * @param _dialog
	 */
	SettingsFlushListener(AutoSettingsDialog _dialog) {}

	/**
	 * Writes settings to disk.
	 * 
	 * @param event Causing event.
	 */
	public final void widgetDisposed(DisposeEvent event) {
		try {
			AppPreferences.getPreferences().flush();
		} catch (BackingStoreException _e) {
			// A failed write is only logged, and the values stay in memory.
			_e.printStackTrace();
		}
	}

}
