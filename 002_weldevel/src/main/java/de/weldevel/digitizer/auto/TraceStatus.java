package de.weldevel.digitizer.auto;

/**
 * Reasons CurveTracer ends a trace.
 */
final class TraceStatus {
	/**
	 * The trace goes on; every other value ends it.
	 */
	static final int CONTINUE = 0;
	/** the two edges drifted too far apart or too close */
	static final int NO_MATCH = 1;
	/** the midpoint left the line colour */
	static final int SAMPLE_FAILED = 2;
	/** the allowed number of points was traced */
	static final int LIMIT = 3;
	/** the edges were used up */
	static final int END = 4;

	private TraceStatus() {
	}
}
