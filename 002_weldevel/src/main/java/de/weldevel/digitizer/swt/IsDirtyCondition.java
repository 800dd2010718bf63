/*
 * Condition that mirrors the model's unsaved-changes flag, returned boxed as a Boolean from
 * evaluate.
 */
package de.weldevel.digitizer.swt;

import lib.statemachine.core.conditions.Condition;

final class IsDirtyCondition implements Condition {

    private MainController owner;

    IsDirtyCondition(MainController controller) {
        owner = controller;
    }

    @Override
    public final Object evaluate() {
        return owner.model.isUnsavedChanges();
    }
}
