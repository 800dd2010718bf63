/*
 * Traces a centre line between two point sequences by stepping along the first and pairing each
 * point with the nearest point of the second inside a forward window. Each accepted pair adds its
 * midpoint, as a LinePoint carrying the pair distance, once pixelSampler accepts the pixel there.
 * The first pair's distance fixes the band of accepted distances for the whole trace. A jump of
 * the partner index makes the skipped part of the second sequence be traced recursively with the
 * sequences swapped, appending to the same shared points list.
 */
package de.weldevel.digitizer.auto;

import java.util.LinkedList;
import java.util.List;

import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;
import org.eclipse.swt.graphics.Point;

import de.weldevel.digitizer.DataExporter;

public final class CurveTracer {
	private int searchWindow;
	private LinkedList points;
	private DescriptiveStatistics statistics;
	private double spacing;
	private double maxDistance;
	private double minDistance;
	private int limit;
	private LineTracer pixelSampler;
	private Point[][] pointPairs;
	private boolean closed;

	public CurveTracer(Point[][] pointPairs, boolean closed, int searchWindow, LineTracer pixelSampler) {
		this.searchWindow = 50;
		this.spacing = 0.0D;
		this.maxDistance = 0.0D;
		this.minDistance = 0.0D;

		this.closed = false;

		this.pointPairs = pointPairs;
		this.closed = closed;
		this.limit = 50000;
		this.pixelSampler = pixelSampler;
	}

	public final List trace() {
		this.points = new LinkedList();
		this.statistics = new DescriptiveStatistics();
		double startDistance = DataExporter.distance(this.pointPairs[0][0], this.pointPairs[1][0]);
		this.statistics.addValue(startDistance);
		this.spacing = startDistance;
		// E.g. starting spacing 4 accepts distances from 1.6 to 7.2, and spacing 10 accepts 6.6 to
		// 17; below 2 the band starts at 0.
		if (this.spacing < 2.0D) {
			this.maxDistance = Math.max(1.0D, this.spacing) * 2.5D;
			this.minDistance = 0.0D;
		} else if (this.spacing < 3.0D) {
			this.maxDistance = this.spacing * 2.0D;
			this.minDistance = 1.0D;
		} else if (this.spacing < 5.0D) {
			this.maxDistance = this.spacing * 1.8D;
			this.minDistance = this.spacing * 0.4D;
		} else {
			this.maxDistance = this.spacing * 1.7D;
			this.minDistance = this.spacing * 0.66D;
		}

		traceFrom(this.pointPairs, new int[] { 0, 0 }, true, this.limit);
		return this.points;
	}

	/**
	 * Returns a TraceStatus code; maxCount caps how many midpoints this call itself appends.
	 */
	private int traceFrom(Point[][] edges, int[] start, boolean followGaps, int maxCount) {
		int[] current = new int[2];
		int[] previous = new int[2];
		current[0] = start[0];
		current[1] = start[1];
		LabColor sampleColor = new LabColor();
		int traced = 0;
		int repeatCount = 0;
		int misses = 0;
		do {
			previous[0] = current[0];
			previous[1] = current[1];
			Point point = edges[0][current[0]];
			int from = Math.max(0, current[1]);
			int to;
			if (this.closed) {
				to = Math.min(edges[1].length, current[1] + this.searchWindow);
			} else {
				// For open curves, the window is capped at half of what remains after reserving
				// the spacing. E.g. 200 partners, spacing 4 and indices 10 and 20 give
				// (200-4-10-20)/2 = 83, so the window of 50 still applies.
				int remaining = edges[1].length - ((int) Math.ceil(this.spacing)) - current[0] - current[1];
				remaining /= 2;
				to = Math.min(edges[1].length, current[1] + Math.min(remaining, this.searchWindow));
			}
			// An empty window keeps the partner index where it is; the pair then counts as a miss.
			int best = from;
			double bestDistance = Double.MAX_VALUE;
			for (int candidate = from; candidate < to; candidate++) {
				double distance = DataExporter.distance(point, edges[1][candidate]);
				if (distance < bestDistance) {
					bestDistance = distance;
					best = candidate;
				}
			}
			// A partner that did not move is counted in repeatCount, so a later failure can
			// discard those repeated midpoints.
			boolean sameIndex = current[1] == best;
			current[1] = best;
			int status = TraceStatus.CONTINUE;
			// the opposite edge jumped ahead: trace the skipped part with the edges swapped
			if ((current[1] > previous[1] + 1) && (followGaps)) {
				Point[][] swapped = new Point[2][];
				swapped[0] = edges[1];
				swapped[1] = edges[0];

				// E.g. a partner jump from 5 to 9 sub-traces partners 6, 7 and 8 (subCount 3)
				// against the first sequence from the current index, with gap following off.
				int subStart = previous[1] + 1;
				int subOther = previous[0];

				int subCount = current[1] - subStart;
				status = traceFrom(swapped, new int[] { subStart, subOther }, false, subCount);
			}
			// A pair outside the band is a miss. Closed curves stop at the first miss; open ones
			// stop after 51 consecutive misses, since an accepted pair resets the count.
			if ((this.minDistance > bestDistance) || (bestDistance > this.maxDistance)) {
				misses++;
				if ((this.closed) || ((!this.closed) && (misses > 50))) {
					removeLast(repeatCount);
					return TraceStatus.NO_MATCH;
				}
			} else {
				Point partner = edges[1][best];
				// The midpoint is shifted by half a pixel before flooring picks its pixel; e.g.
				// points (2,3) and (6,3) give (4.5,3.5).
				LinePoint center = new LinePoint(point.x + 0.5D + (partner.x - point.x) / 2.0D, point.y + 0.5D + (partner.y - point.y) / 2.0D, (float) bestDistance);

				boolean sampled = this.pixelSampler.matchesPixel((int) Math.floor(center.x), (int) Math.floor(center.y), sampleColor);
				if (!sampled) {
					removeLast(repeatCount);
					return TraceStatus.SAMPLE_FAILED;
				}
				this.points.addLast(center);
				traced++;
				misses = 0;
				if (sameIndex)
					repeatCount++;
				else {
					repeatCount = 0;
				}
			}

			// A failing sub-trace ends this trace too, after the current pair is handled; LIMIT or
			// END from it lets this trace continue.
			if ((status == TraceStatus.NO_MATCH) || (status == TraceStatus.SAMPLE_FAILED)) {
				return status;
			}

			if (traced == maxCount) {
				return TraceStatus.LIMIT;
			}

			if (!this.closed) {
				// An open trace ends once fewer than 6 indices remain, i.e. under 3 after halving.
				int remaining = edges[0].length - ((int) Math.ceil(this.spacing)) - current[0] - current[1];
				double halfRemaining = remaining / 2.0D;
				if (halfRemaining < 3.0D) {
					return TraceStatus.END;
				}
			} else {
				if ((current[0] >= edges[0].length - 1) || (current[1] >= edges[1].length - 1)) {
					return TraceStatus.END;
				}
			}

			// Only the first index advances each step; the partner index can stay or move forward,
			// because its window starts at the current partner.
			current[0] += 1;
		} while (true);
	}

	private void removeLast(int count) {
		for (int i = 0; (i < count) && !this.points.isEmpty(); i++)
			this.points.removeLast();
	}
}
