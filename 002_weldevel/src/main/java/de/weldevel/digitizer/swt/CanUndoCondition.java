package de.weldevel.digitizer.swt;

import lib.statemachine.core.conditions.Condition;

/**
 * True when the undo manager can redo and there is no dataset or no valid selection within it.
 */
final class CanUndoCondition implements Condition {

    private MainController owner;

    CanUndoCondition(MainController controller) {
        owner = controller;
    }

    @Override
    public final Object evaluate() {
        return owner.undoManager.canRedo() &&
                (owner.model.getImage() == null ||
                !owner.model.hasValidSelection());
    }
}
