/*
 * True only when an image is loaded and the model reports a valid selection; without an image, the
 * selection is not checked at all.
 */
package de.weldevel.digitizer.swt;

import lib.statemachine.core.conditions.Condition;

final class HasSelectedItemCondition implements Condition {

    private MainController owner;

    HasSelectedItemCondition(MainController controller) {
        owner = controller;
    }

    @Override
    public final Object evaluate() {
        return owner.model.getImage() != null &&
                owner.model.hasValidSelection();
    }
}
