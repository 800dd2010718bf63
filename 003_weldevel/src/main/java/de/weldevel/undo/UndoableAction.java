package de.weldevel.undo;

/**
 * A super class which has to be extended for every action that should be possible to undo/redo.
 * 
 */
public abstract class UndoableAction {
	private String description;
	/**
	 * arbitrary number to identify the size of the action. the sum of all sizes of UndoableActions kept in memory is 
	 * limited by {@link UndoManager}.maxTotalSize.
	 * 
	 * you should increase this if your UndoableAction allocates big parts of the heap. (Default is 0)
	 */
	protected int size = 0;
	
	/**
	 * Fixed at construction; UndoManager stacks only undoable actions and clears its undo stack
	 * for the others.
	 */
	private boolean undoable = false;

	/**
	 * description is shown to listeners and used in the message of the default undo exception.
	 */
	public UndoableAction(String description, boolean undoable) {
		this.description = description;
		this.undoable = undoable;
	}
	
	/**
	 * UndoManager sums this over the undo stack and compares the sum with its total size limit
	 * when trimming.
	 */
	public final int getSize() {
		return size;
	}

	/**
	 * do what an action has to do and return if it was successful.
	 * 
	 * implementations should set {@link #size} to a suitable value, e.g. the number of MB of memory the datastructures for undo need.
	 * @return true if execution was successful
	 */
	public abstract boolean execute();

	/**
	 * do the undo functionality of the UndoableAction
	 * 
	 * this method is not run if the action has been marked as not "undoable" in the constructor.
	 */
	public boolean undo() {
		// The default throws, so every subclass constructed as undoable must override this.
		throw new IllegalStateException("undo is not supported for " + description); 
	}

	/**
	 * this will be called as soon as this action is no more needed for undo or redo, it can be used to free some big data structures
	 * otherwise left open when the action has been marked as undoable in its constructor
	 */
	public void dispose() {}

	/**
	 * this will be called for an action, which has been executed and undone some time before a new undoable action has been executed.
	 * it tells the Action that it will not be redone and can be disposed.
	 * 
	 * this method is not run if the action has been marked as not "undoable" in the constructor.
	 */
	public void discard() {}
	
	public final boolean isUndoable() {
		return undoable;
	}

	public final String getDescription() {
		return description;
	}
}
