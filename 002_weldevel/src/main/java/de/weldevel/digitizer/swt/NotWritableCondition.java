package de.weldevel.digitizer.swt;

import lib.statemachine.core.conditions.Condition;

/**
 * True when the undo manager can redo and the wrapped condition is false. The wrapped condition must return
 * a Boolean.
 */
final class NotWritableCondition implements Condition {

    private Condition condition;
    private MainController owner;

    NotWritableCondition(MainController owner, Condition cnd) {
        this.owner = owner;
        condition = cnd;
    }

    @Override
    public final Object evaluate() {
        return owner.undoManager.canRedo() && !(Boolean) condition.evaluate();
    }
}
