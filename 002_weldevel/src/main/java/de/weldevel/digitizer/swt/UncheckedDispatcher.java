package de.weldevel.digitizer.swt;

import lib.statemachine.core.Dispatcher;

/** Dispatcher that rethrows any exception as an IllegalStateException. */
public final class UncheckedDispatcher extends Dispatcher {

    /**
     * The controller parameter is not stored.
     */
    public UncheckedDispatcher(Object owner, MainController controller) {
        super(owner);
    }

    @Override
    public final void dispatch(Object event) {
        // Checked exceptions from the dispatcher are wrapped, so callers such as action run
        // methods do not have to declare them.
        try {
            super.dispatch(event);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
