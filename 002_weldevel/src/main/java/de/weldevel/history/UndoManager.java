package de.weldevel.history;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Undo manager: Manages execution of commands from the user interface
 */
public final class UndoManager {

	private Set listeners = new HashSet();

	private Deque undoStack = new ArrayDeque();
	private Deque redoStack = new ArrayDeque();

	private int maxDepth = 100;
	/**
	 * Compared with the sum of getByteSize over the undo stack; the oldest commands are dropped
	 * until the sum is 6 or less.
	 */
	private int maxBytes = 6;

	/**
	 * executes a command and adds to undo history if necessary
	 */
	public final void execute(Command command) {
		// A failed command leaves the redo stack intact. Any successful command, undoable or not,
		// drops the redo history.
		boolean purgeRedo = record(command);
		if (purgeRedo) {
			for (Object o : redoStack) {
				((Command) o).disposeRedo();
			}
			redoStack.clear();
		}
		notifyListeners();
	}

	private boolean record(Command command) {
		// first execute command; a command that failed changes neither history
		if (!command.execute()) {
			return false;
		}
		// return true if redo stack needs clean up
		if (command.isUndoable()) {
			undoStack.push(command);
			int totalSize = 0;
			for (Object o : undoStack) {
				totalSize += ((Command) o).getByteSize();
			}
			// the command just pushed stays, however large it is
			while (undoStack.size() > maxDepth || (totalSize > maxBytes && undoStack.size() > 1)) {
				// pollLast takes the oldest command, since push adds at the head.
				Command c = (Command) undoStack.pollLast();
				totalSize -= c.getByteSize();
				// free memory
				if (c != null) c.dispose();
			}
			return true;
		} else {
			// A non-undoable step makes earlier steps unreplayable, so the undo history is
			// disposed.
			for (Object o : undoStack) {
				((Command) o).dispose();
			}
			undoStack.clear();
			return true;
		}
	}

	/**
	 * undo the last operation
	 */
	public final Command undo() {
		if (!canUndo()) {
			return null;
		}
		Command command = (Command) undoStack.pop();
		// The result of undo is ignored; the command moves to the redo stack even if undo returned
		// false.
		command.undo();
		redoStack.push(command);
		notifyListeners();
		return command;
	}

	/**
	 * redo the undone operation
	 */
	public final Command redo() {
		if (!canRedo()) {
			return null;
		}
		Command command = (Command) redoStack.pop();
		// record puts the command back on the undo stack but leaves the rest of the redo stack. If
		// execute fails, the command leaves both stacks.
		record(command);
		notifyListeners();
		return command;
	}

	/**
	 * 
	 * @return true if undo is possible
	 */
	public final boolean canUndo() {
		// ArrayDeque holds no nulls, so a null peek means an empty stack.
		return undoStack.peek() != null;
	}

	/**
	 * 
	 * @return true if redo is possible
	 */
	public final boolean canRedo() {
		return redoStack.peek() != null;
	}

	/**
	 * Add a Listener for the state of the undo and redo operations
	 */
	public final void addListener(HistoryListener historyListener) {
		listeners.add(historyListener);
		// A new listener receives the current state at once.
		notifyListener(historyListener);
	}

	/**
	 * notify all Listeners of changed undo and redo states
	 */
	private void notifyListeners() {
		Iterator nIt = listeners.iterator();
		while (nIt.hasNext()) {
			HistoryListener historyListener = (HistoryListener) nIt.next();
			notifyListener(historyListener);
		}

	}

	/**
	 * notify a Listener of changed undo and redo states
	 */
	private void notifyListener(HistoryListener historyListener) {
		if (canUndo()) {
			historyListener.onUndoStateChanged(true, ((Command) undoStack.peek()).getName());
		} else {
			historyListener.onUndoStateChanged(false, null);
		}
		if (canRedo()) {
			historyListener.onRedoStateChanged(true, ((Command) redoStack.peek()).getName());
		} else {
			historyListener.onRedoStateChanged(false, null);
		}

	}

}
