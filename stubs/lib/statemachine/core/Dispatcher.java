/*
 * Stand-in for the base class lib.statemachine.core.Dispatcher of an outside state-machine
 * library that is not in the tree and not on Maven Central. Written from its callers
 * (002 swt.UncheckedDispatcher, swt.StateMachine): an event object is handed to the handler
 * method of the target whose single parameter type fits the event's class best.
 */
package lib.statemachine.core;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Dispatcher {

    /** Name of the handler methods looked up on the target. */
    public static final String HANDLER_NAME = "handle";

    private final Object target;

    /**
     * @param target object whose {@code handle(X)} methods receive the events; null means the
     *               dispatcher itself (a subclass declaring the handlers)
     */
    public Dispatcher(Object target) {
        this.target = target != null ? target : this;
    }

    public Object getTarget() {
        return target;
    }

    /**
     * Calls the {@code handle} method of the target (any visibility, declared in its class or a
     * superclass) with one parameter that the event is an instance of; among several the one with
     * the most specific parameter type is taken. An event without a handler is ignored. An
     * exception thrown by the handler is passed on unwrapped.
     */
    public void dispatch(Object event) throws Exception {
        if (event == null) {
            return;
        }
        Method handler = findHandler(event.getClass());
        if (handler == null) {
            return;
        }
        try {
            handler.invoke(target, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof Exception) {
                throw (Exception) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw e;
        }
    }

    private Method findHandler(Class<?> eventType) {
        Method best = null;
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (!m.getName().equals(HANDLER_NAME) || m.getParameterCount() != 1 || m.isBridge()) {
                    continue;
                }
                Class<?> p = m.getParameterTypes()[0];
                if (!p.isAssignableFrom(eventType)) {
                    continue;
                }
                if (best == null || best.getParameterTypes()[0].isAssignableFrom(p)
                        && best.getParameterTypes()[0] != p) {
                    best = m;
                }
            }
        }
        if (best != null) {
            best.setAccessible(true);
        }
        return best;
    }
}
