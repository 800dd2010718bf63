/*
 * Event dispatcher whose post turns any exception thrown during dispatch into an
 * IllegalStateException and keeps the original as its cause.
 */
package de.weldevel.digitizer.ui;

public final class EventBusWrapper extends lib.events.bus.EventDispatcher {
    public EventBusWrapper(final Object subscriber, final MainController owner) {
        super(subscriber);
    }

    @Override
    public void post(final Object event) {
        try {
            super.post(event);
        } catch (final Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
