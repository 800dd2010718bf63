package de.weldevel.history;

/**
 * Listener for undo/redo state changes
 */
public interface HistoryListener {
	/**
	 * description is the command name when enabled, and null when disabled.
	 */
	void onUndoStateChanged(boolean enabled, String description);
	void onRedoStateChanged(boolean enabled, String description);
}
