/*
 * Stand-in for lib.statemachine.core.conditions.Condition of an outside state-machine library
 * (not in the tree, not on Maven Central). Written from the nine 002 swt *Condition classes:
 * a guard that the state machine evaluates; the value is a Boolean.
 */
package lib.statemachine.core.conditions;

public interface Condition {

    /** @return Boolean.TRUE when the guarded binding is allowed */
    Object evaluate();
}
