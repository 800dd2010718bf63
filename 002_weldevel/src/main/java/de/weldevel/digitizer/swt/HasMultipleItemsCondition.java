/*
 * True when an image is loaded, the selection is valid and the model's data holds at least one
 * entry, so a single entry already passes.
 */
package de.weldevel.digitizer.swt;

import lib.statemachine.core.conditions.Condition;

final class HasMultipleItemsCondition implements Condition {

    private MainController owner;

    HasMultipleItemsCondition(MainController controller) {
        owner = controller;
    }

    @Override
    public final Object evaluate() {
        return owner.model.getImage() != null &&
                owner.model.hasValidSelection() &&
                owner.model.getData().size() > 0;
    }
}
