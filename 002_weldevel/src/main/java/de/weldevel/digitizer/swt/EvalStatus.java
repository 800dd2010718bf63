package de.weldevel.digitizer.swt;

/**
 * Evaluation status as returned by the registration dialog at start-up.
 */
final class EvalStatus {

    /** The evaluation period is over; the program ends. */
    static final int expiredStatus = RegistrationResult.EXPIRED;

    /**
     * Holds constants only; expiredStatus equals RegistrationResult.EXPIRED, which is 3.
     */
    private EvalStatus() {
    }
}
