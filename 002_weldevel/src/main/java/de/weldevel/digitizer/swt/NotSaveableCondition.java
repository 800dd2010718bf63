package de.weldevel.digitizer.swt;

import lib.statemachine.core.conditions.Condition;

/**
 * True when the undo manager can undo and the wrapped condition is false. The wrapped condition must return
 * a Boolean, or the cast fails.
 */
final class NotSaveableCondition implements Condition {

    private Condition condition;
    private MainController owner;

    NotSaveableCondition(MainController owner, Condition cnd) {
        this.owner = owner;
        condition = cnd;
    }

    @Override
    public final Object evaluate() {
        return owner.undoManager.canUndo() && !(Boolean) condition.evaluate();
    }
}
