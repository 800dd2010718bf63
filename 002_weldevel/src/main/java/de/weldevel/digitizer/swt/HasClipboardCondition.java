/*
 * True whenever the model has a non-null search region, whether or not an image is loaded.
 */
package de.weldevel.digitizer.swt;

import lib.statemachine.core.conditions.Condition;

final class HasClipboardCondition implements Condition {

    private MainController owner;

    HasClipboardCondition(MainController controller) {
        owner = controller;
    }

    @Override
    public final Object evaluate() {
        return owner.model.getSearchRegion() != null;
    }
}
