package de.weldevel.undo;

/**
 * listen on UndoManager events
 * @see {@link UndoManager}.addListener
 */
public interface UndoListener {
	/**
	 * description is null whenever canUndo is false; onRedoChanged follows the same rule.
	 */
	public void onUndoChanged(boolean canUndo, String description);
	
	public void onRedoChanged(boolean canRedo, String description);
}
