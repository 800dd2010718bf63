package de.weldevel.digitizer.swt;

/**
 * Results of the registration dialog, as set by RegistrationDialog.updateResult().
 */
final class RegistrationResult {

    /** A valid key was entered. */
    static final int REGISTERED = 1;

    /** Not registered, evaluation days are left. */
    static final int EVALUATION = 2;

    /** Not registered and the evaluation period is over. */
    static final int EXPIRED = 3;

    /**
     * Values start at 1, so 0 matches none of them.
     */
    private RegistrationResult() {
    }
}
