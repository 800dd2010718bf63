package de.weldevel.digitizer.auto;

/**
 * Outcome of a traced segment as LineTracer.shouldContinue reads it; 0 means no particular
 * outcome.
 */
final class SegmentStatus {
	/** tracing ran into a different colour */
	static final int ABORTED = 1;
	/** the point limit was reached */
	static final int COMPLETED = 2;
	/** the borders diverged, the line goes on past a branch */
	static final int BRANCHED = 3;

	/**
	 * Holds constants only, and 0 is kept free for "no particular outcome".
	 */
	private SegmentStatus() {
	}
}
