/*
 * Checks UndoManager's history rules with AddCommand, which adds to or subtracts from a shared
 * one-element counter and records whether the manager disposed it or its redo state. The tests
 * cover undo and redo with listener notices, redo history cleared by a new successful command but
 * kept after a failed one, and a non-undoable command clearing the history. They also cover
 * trimming the history to 100 commands and to a byte budget, in which the newest command always
 * stays.
 */
package de.weldevel.history;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class UndoManagerTest {

	/** Adds its amount to a shared counter; records what the manager did with it. */
	static class AddCommand extends Command {
		final int[] counter;
		final int amount;
		boolean disposed, redoDisposed;

		AddCommand(int[] counter, int amount, boolean undoable, int bytes) {
			super("add " + amount, undoable);
			this.counter = counter;
			this.amount = amount;
			// Sets the inherited byteSize, which the manager totals against its size limit.
			this.byteSize = bytes;
		}
		public boolean execute() { counter[0] += amount; return true; }
		public boolean undo() { counter[0] -= amount; return true; }
		/**
		 * The flags show what the manager did with the command: dispose when it left the undo
		 * history, disposeRedo when it left the redo history.
		 */
		public void dispose() { disposed = true; }
		public void disposeRedo() { redoDisposed = true; }
	}

	@Test
	void undoesAndRedoesAndTellsListeners() {
		UndoManager manager = new UndoManager();
		List<String> undoNames = new ArrayList<>();
		manager.addListener(new HistoryListener() {
			public void onUndoStateChanged(boolean enabled, String description) { undoNames.add(enabled + ":" + description); }
			public void onRedoStateChanged(boolean enabled, String description) {}
		});
		int[] counter = {0};
		manager.execute(new AddCommand(counter, 2, true, 0));
		manager.execute(new AddCommand(counter, 5, true, 0));
		assertEquals(7, counter[0]);
		assertEquals("add 5", manager.undo().getName());
		assertEquals(2, counter[0]);
		assertTrue(manager.canRedo());
		manager.redo();
		assertEquals(7, counter[0]);
		assertFalse(manager.canRedo());
		// After redo, the listener's last notice is undo enabled with the name of the top command.
		assertEquals("true:add 5", undoNames.get(undoNames.size() - 1));
		manager.undo();
		manager.undo();
		assertEquals(0, counter[0]);
		assertFalse(manager.canUndo());
		// Undo on an empty history returns null, and the listener is told enabled false with a
		// null description.
		assertNull(manager.undo());
		assertEquals("false:null", undoNames.get(undoNames.size() - 1));
	}

	@Test
	void newCommandClearsRedo() {
		UndoManager manager = new UndoManager();
		int[] counter = {0};
		AddCommand undone = new AddCommand(counter, 1, true, 0);
		manager.execute(undone);
		manager.undo();
		// This command's execute reports failure and leaves the counter unchanged.
		manager.execute(new AddCommand(counter, 2, true, 0) {
			public boolean execute() { return false; }
		});
		assertTrue(manager.canRedo(), "a failed command keeps the redo history");
		assertFalse(manager.canUndo(), "and is not put on the undo history");
		manager.execute(new AddCommand(counter, 3, true, 0));
		assertTrue(undone.redoDisposed);
		assertFalse(manager.canRedo());
		assertNull(manager.redo());
		// The counter goes +1, then -1 by the undo, 0 from the failed command and +3 at the end,
		// which makes 3.
		assertEquals(3, counter[0]);
	}

	@Test
	void notUndoableCommandClearsHistory() {
		UndoManager manager = new UndoManager();
		int[] counter = {0};
		AddCommand first = new AddCommand(counter, 1, true, 0);
		manager.execute(first);
		manager.execute(new AddCommand(counter, 1, false, 0));
		assertTrue(first.disposed);
		assertFalse(manager.canUndo());
	}

	@Test
	void keepsAtMostHundredCommandsAndSixBytes() {
		UndoManager manager = new UndoManager();
		int[] counter = {0};
		AddCommand oldest = new AddCommand(counter, 1, true, 0);
		manager.execute(oldest);
		// 101 commands in all: the oldest is dropped and disposed, so 100 remain.
		for (int i = 0; i < 100; i++) manager.execute(new AddCommand(counter, 1, true, 0));
		assertTrue(oldest.disposed);
		int undos = 0;
		while (manager.undo() != null) undos++;
		assertEquals(100, undos);
		// 101 were added and 100 undone, which leaves 1.
		assertEquals(1, counter[0]);

		AddCommand big = new AddCommand(counter, 10, true, 4);
		manager.execute(big);
		manager.execute(new AddCommand(counter, 20, true, 2));
		assertFalse(big.disposed, "4 + 2 bytes are within the limit");
		// 4 + 2 + 1 = 7 bytes is over the limit of 6, so the oldest command, big, is disposed and
		// only the 2- and 1-byte commands remain to undo.
		manager.execute(new AddCommand(counter, 30, true, 1));
		assertTrue(big.disposed);
		manager.undo();
		manager.undo();
		assertNull(manager.undo());

		AddCommand larger = new AddCommand(counter, 40, true, 7);
		manager.execute(new AddCommand(counter, 50, true, 1));
		// The 7-byte command alone is over 6 bytes: the 1-byte command before it is dropped, but
		// the newest command is kept.
		manager.execute(larger);
		assertFalse(larger.disposed, "the newest command stays, even above the limit");
		assertSame(larger, manager.undo());
		assertNull(manager.undo());
	}
}
