package de.weldevel.digitizer.swt;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import common.ui.task.event.CompletionListener;
import lib.statemachine.core.Dispatcher;
import lib.statemachine.core.conditions.Condition;

/**
 * State machine of the tool modes. Each state binds the actions that are usable in it, optionally
 * with a condition and a mode to switch to when the action begins; a state may inherit the
 * bindings of another one. Dispatcher that rethrows any exception as an IllegalStateException.
 */
public final class StateMachine extends Dispatcher {

    /**
     * One binding of an action in a state: a null mode keeps the current mode, a null condition
     * always holds.
     */
    static final class Binding {
        final SwtAction action;
        final ToolMode mode;
        final Condition condition;

        Binding(SwtAction action, ToolMode mode, Condition condition) {
            this.action = action;
            this.mode = mode;
            this.condition = condition;
        }

        boolean holds() {
            // A result that is null or anything other than Boolean.TRUE counts as false.
            return condition == null || Boolean.TRUE.equals(condition.evaluate());
        }
    }

    /** Builder and content of one state. */
    public final class State {
        private InitPhase phase;
        private ToolMode parent;
        private final List<Binding> bindings = new ArrayList<Binding>();
        private CompletionListener completionListener;

        public final State phase(InitPhase statePhase) {
            phase = statePhase;
            return this;
        }

        public final State inherit(ToolMode parentMode) {
            parent = parentMode;
            return this;
        }

        public final State bind(SwtAction action) {
            return bind(action, null, null);
        }

        public final State bind(SwtAction action, Condition condition) {
            return bind(action, null, condition);
        }

        public final State bind(SwtAction action, ToolMode mode) {
            return bind(action, mode, null);
        }

        public final State bind(SwtAction action, ToolMode mode, Condition condition) {
            bindings.add(new Binding(action, mode, condition));
            return this;
        }

        public final State bind(CompletionListener listener) {
            completionListener = listener;
            return this;
        }

        /** The phase of this state, else the one of the state it inherits from. */
        final InitPhase getPhase() {
            if (phase == null && parent != null) {
                // The chain of inherited states must not loop, or these lookups recurse without
                // end.
                return state(parent).getPhase();
            }
            return phase;
        }

        /** Own bindings first, then the inherited ones, so an own binding of an action wins. */
        final void collectBindings(List<Binding> result) {
            result.addAll(bindings);
            if (parent != null) {
                // Inherited bindings come after the own ones, so a deeper ancestor never overrides
                // a nearer state.
                state(parent).collectBindings(result);
            }
        }

        final CompletionListener getCompletionListener() {
            if (completionListener == null && parent != null) {
                return state(parent).getCompletionListener();
            }
            return completionListener;
        }
    }

    /**
     * An EnumMap does not accept a null key, so state(null) throws.
     */
    private final Map<ToolMode, State> states = new EnumMap<ToolMode, State>(ToolMode.class);

    private final ToolMode initialMode;

    private ToolMode currentMode;

    /** The phase the machine runs in; null until it is started. */
    private InitPhase runningPhase;

    private SwtAction lastAction;

    /**
     * The controller parameter is not stored.
     */
    public StateMachine(ToolMode initialMode, MainController controller) {
        // The machine itself holds the handle method that dispatched events reach.
        super(null);
        this.initialMode = initialMode;
        this.currentMode = initialMode;
    }

    /** Returns the state of the mode, creating an empty one on first use. */
    public final State state(ToolMode mode) {
        // Lookups create states, so a mode that was never set up gets an empty state with no
        // phase. No action is ever active in it.
        State s = states.get(mode);
        if (s == null) {
            s = new State();
            states.put(mode, s);
        }
        return s;
    }

    /** Starts the machine in the given phase, in its initial mode. */
    public final void start(InitPhase phase) {
        // The completion listener of the initial mode runs on every start.
        runningPhase = phase;
        enter(initialMode);
    }

    /**
     * Starts over from the initial mode with the given action, e.g. after a new file was loaded.
     */
    public final void start(SwtAction action) {
        // runningPhase is not changed here, so an action only takes effect once start(InitPhase)
        // has run.
        enter(initialMode);
        beginAction(action);
    }

    /**
     * The actions usable now: those bound in the current state (or the states it inherits from)
     * with a condition that holds. Empty while the machine is not running in the state's phase.
     */
    public final List<SwtAction> getActiveActions() {
        List<SwtAction> active = new ArrayList<SwtAction>();
        State current = state(currentMode);
        // Also catches states without their own phase that inherit from none.
        if (runningPhase == null || current.getPhase() != runningPhase) {
            return active;
        }
        List<Binding> bindings = new ArrayList<Binding>();
        current.collectBindings(bindings);
        for (Binding binding : bindings) {
            // The first holding binding counts. An own binding whose condition fails does not hide
            // an inherited binding of the same action.
            if (!active.contains(binding.action) && binding.holds()) {
                active.add(binding.action);
            }
        }
        return active;
    }

    /**
     * Same value as getTool, typed as Object.
     */
    public final Object getCurrentMode() {
        return currentMode;
    }

    public final ToolMode getTool() {
        return currentMode;
    }

    /**
     * An action begins: the first binding of it in the current state whose condition holds is
     * taken, switching to its mode if it names one; then the completion listener of the resulting
     * state is told. An action without such a binding changes nothing.
     */
    public final void beginAction(SwtAction action) {
        // Recorded even when the action leads to no transition.
        lastAction = action;
        State current = state(currentMode);
        if (runningPhase == null || current.getPhase() != runningPhase) {
            return;
        }
        List<Binding> bindings = new ArrayList<Binding>();
        current.collectBindings(bindings);
        for (Binding binding : bindings) {
            // Conditions are evaluated in binding order and stop at the first that holds.
            if (binding.action == action && binding.holds()) {
                // A binding without a mode re-enters the current mode, so its completion listener
                // runs again.
                enter(binding.mode != null ? binding.mode : currentMode);
                return;
            }
        }
    }

    /** The tool buttons report themselves as the last action; the same transition is taken. */
    public final void setLastAction(SwtAction action) {
        beginAction(action);
    }

    /** Handler reached by dispatch for an action event. */
    final void handle(SwtAction action) {
        beginAction(action);
    }

    private void enter(ToolMode mode) {
        currentMode = mode;
        CompletionListener listener = state(mode).getCompletionListener();
        if (listener != null) {
            // The listener also runs when the mode is unchanged.
            listener.onComplete();
        }
    }

    @Override
    public final void dispatch(Object event) {
        // Checked exceptions from the dispatcher are wrapped, so callers such as action run
        // methods do not have to declare them.
        try {
            super.dispatch(event);
        } catch (Exception e) {
            // RuntimeExceptions are wrapped as well, so callers always receive an
            // IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
