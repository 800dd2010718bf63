/*
 * Traces one piece of a line from a start point, then spawns follow-up tasks that continue at the
 * extrapolated ends. All tasks share one LinePointQueue, executor and Phaser. Each task traces
 * both borders around its start, joins them into one segment and adds that to the queue. The seed
 * task (queue empty at construction) adds its segment whole, fixes the line width and launches one
 * task per direction. Later tasks append at one end and launch one successor. Waiting on the
 * phaser covers the whole chain.
 */
package de.weldevel.digitizer.auto;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Phaser;

import org.eclipse.swt.graphics.Point;

final class DigSegmentTask implements Runnable {

	private LineTracer host;
	private LineTracer digitizer;
	private Point start;
	private boolean first = true;
	private boolean firstSegment = false;
	private LinePointQueue segments;
	private double lineWidth;
	private Phaser phaser;
	private ExecutorService executor;

	DigSegmentTask(LineTracer host, LineTracer digitizer, Point start, boolean first, double lineWidth, LinePointQueue segments,
			Phaser phaser, ExecutorService executor) {
		this.host = host;
		this.digitizer = digitizer;
		this.start = start;
		this.first = first;
		this.segments = segments;
		this.lineWidth = lineWidth;
		// Decided once, at construction: whichever task sees an empty queue becomes the seed.
		if (segments.size() == 0) {
			firstSegment = true;
		}
		this.phaser = phaser;
		this.executor = executor;
		// Registering here, while the spawning task is still registered, keeps the phaser from
		// advancing between the spawn and the start of the new task.
		this.phaser.register();
	}

	@Override
	public final void run() {
		try {
			BorderPaths traceBuffers = host.findBorderPaths(start);
			CurveTracer tb1 = new CurveTracer(traceBuffers.borders[0], traceBuffers.separate,
					50000, digitizer);
			List<LinePoint> tb1seg = tb1.trace();
			CurveTracer tb2 = new CurveTracer(traceBuffers.borders[1], traceBuffers.separate,
					50000, digitizer);
			List<LinePoint> tb2seg = tb2.trace();

			List<LinePoint> traceSegment = host.joinSegments(tb1seg, tb2seg);

			if (traceSegment.size() <= 0)
				return;

			boolean reverse = false;
			if (firstSegment) {
				segments.addAll(traceSegment);
			} else {
				if (segments.containsAny(traceSegment)) {
					return; // LinePoint of this segment was already added
							// before
				}

				// The returned flag selects which end of this segment is extrapolated next.
				reverse = host.appendSegment(segments, traceSegment, first);
			}

			double length = host.lineLength(traceSegment);

			// Stops growing the trace once the shared queue holds more than 50000 points; the
			// segment just added stays.
			if (segments.size() > 50000) {
				return;
			}

			// special case: starting work
			if (firstSegment) {
				// The line width is set once from the seed segment and passed unchanged to every
				// later task.
				lineWidth = host.medianWidth(traceSegment);

				// first part - search from start-point
				Point next;
				if (host.shouldContinue(length, 0)) {
					next = host.extrapolateEnd(traceSegment, true, 40, lineWidth);
					if (next != null) {
						DigSegmentTask dst = new DigSegmentTask(host, digitizer, next, true, lineWidth, segments, phaser,
								executor);
						executor.execute(dst);
					}
				}

				// second part - search in other direction
				if (host.shouldContinue(length, 0)) {
					next = host.extrapolateEnd(traceSegment, false, 40, lineWidth);
					if (next != null) {
						DigSegmentTask dst = new DigSegmentTask(host, digitizer, next, false, lineWidth, segments, phaser,
								executor);
						executor.execute(dst);
					}
				}
			} else {
				if (host.shouldContinue(length, 0)) {
					Point next = host.extrapolateEnd(traceSegment, reverse, 40, lineWidth);
					if (next != null) {
						// Successors keep their parent's first flag, so each chain passes the same
						// direction to appendSegment.
						DigSegmentTask dst = new DigSegmentTask(host, digitizer, next, first, lineWidth, segments, phaser,
								executor);
						executor.execute(dst);
					}
				}
			}
		} catch (SearchException e) {
			// nop
		} finally {
			// Runs on every exit, including the early returns and a SearchException, so the party
			// count always drops back.
			phaser.arriveAndDeregister();
		}
	}

	@Override
	public final String toString() {
		return "DigSegmentTask [first=" + first + ", start=" + start + ", firstSegment=" + firstSegment + "]";
	}
}
