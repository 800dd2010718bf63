package de.weldevel.digitizer.swt;

import lib.statemachine.core.conditions.Condition;

/**
 * True when the undo manager can undo and there is no dataset or no valid selection within it.
 */
final class CanSaveCondition implements Condition {

    private MainController owner;

    CanSaveCondition(MainController controller) {
        owner = controller;
    }

    @Override
    public final Object evaluate() {
        return owner.undoManager.canUndo() &&
                (owner.model.getImage() == null ||
                !owner.model.hasValidSelection());
    }
}
