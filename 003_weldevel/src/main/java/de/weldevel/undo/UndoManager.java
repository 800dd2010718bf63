package de.weldevel.undo;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Manages 2 Stacks and the size of all {@link UndoableAction}s put onto it.
 * 
 * with {@link #perform} one can put UndoableActions on the undo buffer, while
 * {@link #undo} or {@link #redo} take one element from the buffers and reverse or repeat the action.
 */
public final class UndoManager {
	private Set listeners = new HashSet();
	
	private Deque undoStack = new ArrayDeque();
	private Deque redoStack = new ArrayDeque();
	private int maxSize = 100;
	/**
	 * Limit on the summed getSize() of the actions on the undo stack, in whatever units the
	 * actions choose.
	 */
	private int maxTotalSize = 6;

	/**
	 * execute an UndoableAction and put it onto the undo stack
	 */
	@SuppressWarnings("unchecked")
	public final void perform(UndoableAction action) {
		// A new action invalidates the redo history, so each redo entry gets discard() before the
		// stack is cleared.
		if (performAction(action)) {
			//discard then clear the redoStack to free memory
			for (Iterator it = redoStack.iterator(); it.hasNext();)
				((UndoableAction)it.next()).discard();
			redoStack.clear();
		}
		notifyListeners();
	}
	
	/**
	 * execute the action and put it onto the undo stack, or clear the undo stack if it is not undoable
	 * @return false if the action failed and was not recorded
	 */
	private boolean performAction(UndoableAction action) {
		if (!action.execute())
			return false;
		if (action.isUndoable()) {
			// push adds the newest action at the head; trimStack removes from the tail, which
			// holds the oldest.
			undoStack.push(action);
			trimStack();
		} else {
			//action is not undoable, so clear the undoStack
			clearUndoStack();
		}
		return true;
	}

	/**
	 * move an UndoableAction from the undo stack to the redo stack and restore the state before it was performed.
	 * 
	 * when no actions are available, this method will have no effect.
	 * 
	 * @return the action that has been undone
	 */
	public final UndoableAction undo() {
		if (!canUndo())
			return null;
		UndoableAction action = (UndoableAction) undoStack.pop();
		action.undo();
		redoStack.push(action);
		notifyListeners();
		return action;
	}

	/**
	 * move an UndoableAction from the redo stack to the undo stack and execute it.
	 * 
	 * when no actions are available, this method will have no effect.
	 * 
	 * @return the action having been redone
	 */
	public final UndoableAction redo() {
		if (!canRedo())
			return null;
		UndoableAction action = (UndoableAction) redoStack.pop();
		// Reuses performAction, so the action runs again and, if it succeeds, is pushed back and
		// trimmed; the remaining redo stack stays as it is.
		performAction(action);
		notifyListeners();
		return action;
	}

	/**
	 * @return true if there is an action on the undo stack
	 */
	public final boolean canUndo() {
		// ArrayDeque holds no nulls, so a null peek means the stack is empty.
		return undoStack.peek() != null;
	}

	/**
	 * @return true if there is an action on the redo stack 
	 */
	public final boolean canRedo() {
		return redoStack.peek() != null;
	}

	/**
	 * remove and dispose all actions on the undo stack
	 */
	@SuppressWarnings("unchecked")
	private void clearUndoStack() {
		for (Iterator it = undoStack.iterator(); it.hasNext();)
			((UndoableAction)it.next()).dispose();
		undoStack.clear();
	}

	/**
	 * remove actions from the undo stack that are older than maximum actions in the stack or
	 * the total size of all actions is bigger than the maximum total size of actions
	 */
	@SuppressWarnings("unchecked")
	private void trimStack() {
		int totalSize = 0;
		for (Iterator it = undoStack.iterator(); it.hasNext();)
			totalSize += ((UndoableAction)it.next()).getSize();
		
		// Drops the oldest actions until both count and total size fit; one action larger than
		// maxTotalSize is removed too, leaving the stack empty.
		while (undoStack.size() > maxSize || totalSize > maxTotalSize) {
			UndoableAction action = (UndoableAction) undoStack.pollLast();
			totalSize -= action.getSize();
			if (action != null) //just to be safe
				action.dispose();
		}
	}

	public final void addListener(UndoListener listener) {
		listeners.add(listener);
		// A new listener gets the current undo and redo state right away.
		notifyListener(listener);
	}

	/**
	 * update UndoListeners about the availabilty of undo and redo to update any UI elements
	 */
	@SuppressWarnings("unchecked")
	private void notifyListeners() {
		for (Iterator it = listeners.iterator(); it.hasNext();)
			notifyListener((UndoListener)it.next());
	}

	private void notifyListener(UndoListener listener) {
		if (canUndo()) {
			UndoableAction action = (UndoableAction) undoStack.peek();
			listener.onUndoChanged(true, action.getDescription());
		} else {
			listener.onUndoChanged(false, null);
		}

		if (canRedo()) {
			UndoableAction action = (UndoableAction) redoStack.peek();
			listener.onRedoChanged(true, action.getDescription());
		} else {
			listener.onRedoChanged(false, null);
		}
	}
}
