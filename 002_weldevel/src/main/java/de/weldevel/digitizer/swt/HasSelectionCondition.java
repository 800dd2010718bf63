/*
 * True whenever the model holds an image; unlike the selected-item condition, it ignores the
 * selection.
 */
package de.weldevel.digitizer.swt;

import lib.statemachine.core.conditions.Condition;

final class HasSelectionCondition implements Condition {

    private MainController owner;

    HasSelectionCondition(MainController controller) {
        owner = controller;
    }

    @Override
    public final Object evaluate() {
        return owner.model.getImage() != null;
    }
}
