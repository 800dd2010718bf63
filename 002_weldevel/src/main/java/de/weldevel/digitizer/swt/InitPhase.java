package de.weldevel.digitizer.swt;

/**
 * These are the application state transitions
 *
 */
public enum InitPhase {
    /**
     * The phase number is accepted but not stored.
     */
    Init(0);

    InitPhase(int phase) {}
}
