/*
 * Learns a symbol's shape by flood-filling from a clicked pixel over matching colors, then scans
 * the region for places where that pattern recurs. extractSymbol must run first: it sets the
 * nodes, matcher, origin, symbolBounds and center that getTemplate, findMatches and findSymbols
 * read. findSymbols hands the region to SearchTask on the shared fork-join pool, which splits it
 * and calls findMatches per strip. It then turns the merged, de-duplicated hits into markers.
 */
package de.weldevel.digitizer.auto;

import de.weldevel.digitizer.Data;
import de.weldevel.digitizer.DataExporter;
import de.weldevel.digitizer.Marker;

import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

public final class FloodFillSymbolFinder extends SymbolFinder {

	/**
	 * Matching pixels of the learned symbol, relative to origin after extractSymbol.
	 */
	private LabPoint[] fillNodes;
	/**
	 * Pixels one step beyond the fill's non-matching boundary, relative to origin; at a match
	 * these must mostly differ from the symbol color.
	 */
	private LabPoint[] edgeNodes;
	LabPoint startNode;
	private ColorComparator matcher;
	private float ratio;
	private int maxPixels = 4000;
    private Point origin;
    private Data center;
	Rectangle symbolBounds;

	public FloodFillSymbolFinder(PixelReader source, double tolerance, int minPixels, float ratio, Rectangle region) {
		super(source, tolerance, 0, region);
		this.ratio = ratio;
	}

	public final void extractSymbol(Data click) throws SearchException2 {
		// Flooring maps a click at (3.7, 5.2) to pixel (3, 5).
		Point startPoint = new Point((int) Math.floor(click.x), (int) Math.floor(click.y));
		if (!this.region.contains(startPoint))
			throw new SearchException2("start point outside search region");

		// Used as a stack through push and pop, so the fill runs depth-first; membership in
		// fillPoints decides whether a popped pixel is expanded.
		Deque queue = new LinkedList();
		HashSet fillPoints = new HashSet(500);
		HashSet edgePoints = new HashSet();
		HashSet neighbors = new HashSet();

		startNode = new LabPoint(startPoint, source.colorAtPoint(startPoint, new LabColor()));
		queue.add(startNode);

		int count = 0;
		final LabColor startingColor = new LabColor(startNode.lab);
		matcher = createMatcher(startingColor);

		while (!queue.isEmpty()) {
			LabPoint n = (LabPoint)queue.pop();
			if (this.region.contains(n.point)) {
				n.lab = source.colorAtPoint(n.point, null);
				if (matcher.matches(n.lab, startingColor)) {
					if (!fillPoints.contains(n)) {
						fillPoints.add(n);
						count++;

						queue.push(new LabPoint(n.point.x, n.point.y+1, null));
						queue.push(new LabPoint(n.point.x, n.point.y-1, null));
						queue.push(new LabPoint(n.point.x+1, n.point.y, null));
						queue.push(new LabPoint(n.point.x-1, n.point.y, null));
					}
				}
				else {
					// In-region pixels that fail the color test form the fill boundary; pixels
					// outside the region are dropped.
					edgePoints.add(n);
				}
			}

			// Checked after each pop, so extraction aborts as soon as more than maxPixels pixels
			// have matched.
			if (count > maxPixels) {
				throw new SearchException2("symbol is too big, pixels > " + count);
			}
		}

		// Gathers the 8-neighbourhood of each boundary pixel that is neither boundary nor fill;
		// these outer-ring pixels become edgeNodes.
		for (Iterator it = edgePoints.iterator(); it.hasNext();) {
			LabPoint e = (LabPoint) it.next();
			for (int x = -1; x < 2; x++) { for (int y = -1; y < 2; y++) {
				Point t = new Point(e.point.x + x, e.point.y + y);
				if (region.contains(t)) {
					LabPoint n = new LabPoint(t, null);
					if (!edgePoints.contains(n) && !fillPoints.contains(n)) {
						n.lab = source.colorAtPoint(n.point, null);
						neighbors.add(n);
					}
				}
			}}
		}

		// Checked only after the whole fill, so fewer than 10 matched pixels fail here.
		if (count < 10) {
			throw new SearchException2("symbol size too small: " + count);
		}

		List mapped = new ArrayList();
		mapped.addAll(fillPoints);
		mapped.addAll(neighbors);

		int minx = Integer.MAX_VALUE;
		int maxx = Integer.MIN_VALUE;
		int miny = Integer.MAX_VALUE;
		int maxy = Integer.MIN_VALUE;

        for (Iterator it = mapped.iterator(); it.hasNext();) {
			LabPoint n = (LabPoint) it.next();
			minx = Math.min(minx, n.point.x);
			maxx = Math.max(maxx, n.point.x);
			miny = Math.min(miny, n.point.y);
			maxy = Math.max(maxy, n.point.y);
		}

        origin = new Point(minx, miny);
        // Bounds are inclusive: x from 3 to 7 gives width 5.
        symbolBounds = new Rectangle(0,  0, maxx-minx+1, maxy-miny+1);

        // Shifts every stored point so origin becomes (0,0); startNode is the popped fill node, so
        // its point is shifted too.
        for (Iterator it = mapped.iterator(); it.hasNext();) {
			LabPoint n = (LabPoint) it.next();
			n.point.x = n.point.x - minx;
			n.point.y = n.point.y - miny;
		}

        fillNodes = (LabPoint[]) fillPoints.toArray(new LabPoint[fillPoints.size()]);
		edgeNodes = (LabPoint[]) neighbors.toArray(new LabPoint[neighbors.size()]);
        center = centroid(fillNodes);
	}

	/**
	 * Averages pixel centres, so pixels (0,0) and (1,0) give (1.0, 0.5).
	 */
	private static Data centroid(LabPoint[] nodes) {
		double cx = 0, cy = 0;
		for (LabPoint n : nodes) {
			cx += n.point.x + 0.5;
			cy += n.point.y + 0.5;
		}
		double x = cx / nodes.length;
		double y = cy / nodes.length;
		return new Data(x, y);
	}

	public final SymbolShape getTemplate() {
		SymbolShape shape = new SymbolShape();
		shape.offset = origin;
		shape.points = new Point[edgeNodes.length];
		for (int i = 0; i < edgeNodes.length; i++) {
            // Stores the edge nodes' Point objects themselves, not copies.
            shape.points[i] = edgeNodes[i].point;
		}
		return shape;
	}

	public final List findMatches(Rectangle bounds) {

		Rectangle r = this.region;
		if (bounds != null)
			r = r.intersection(bounds);


		// Mismatches tolerated per group: ratio 0.1 with 37 edge pixels gives Math.round(3.7) = 4.
		final int errorsEdge = Math.round(edgeNodes.length * this.ratio);
		final int errorsFill = Math.round(fillNodes.length * this.ratio);

		List result = new ArrayList();
		LabColor tmpColor = new LabColor();

		// ix and iy are candidate origins kept so the whole symbol box lies in r: r.x 0, width
		// 100, symbol width 10 lets ix run 0 to 90.
		for (int iy = r.y, y2 = r.y + r.height; iy <= y2 - symbolBounds.height; iy++) {
			for (int ix = r.x, x2 = r.x + r.width; ix <= x2 - symbolBounds.width; ix++) {
				tmpColor = source.colorAt(ix + startNode.point.x, iy + startNode.point.y, tmpColor);
				// Cheap single-pixel test at the seed position before checking the full template.
				if (matcher.matches(startNode.lab, tmpColor)) {
					// keep this step light weight, expect to find nothing here
					// edge pixels are expected to differ from the symbol color
					int errEdge = 0;
					boolean enough = true;
					for (LabPoint n : edgeNodes) {
						tmpColor = source.colorAt(ix + n.point.x, iy + n.point.y, tmpColor);
						if (matcher.matches(startNode.lab, tmpColor)) {
							// An edge pixel matching the symbol color is an error; exceeding
							// errorsEdge rejects the position.
							if (++errEdge > errorsEdge) {
								enough = false;
								break;
							}
						}
					}

					if (enough) {
						int errFill = 0;
						enough = true;
						for (LabPoint n : fillNodes) {
							tmpColor = source.colorAt(ix + n.point.x, iy + n.point.y, tmpColor);
							if (!matcher.matches(startNode.lab, tmpColor)) {
								if (++errFill > errorsFill) {
									enough = false;
									break;
								}
							}
						}

						if (enough) {
							// Reports the centroid in image coordinates, scored by total
							// mismatches so removeNearby keeps the better of close hits.
							result.add(new SymbolPoint(ix + center.x, iy + center.y, errFill + errEdge));
						}
					}
				}
			}
		}

		// Integer halves: width 9 and height 7 give radius sqrt(16+9) = 5.
		return removeNearby(result, Math.sqrt(Math.pow(symbolBounds.width / 2, 2) + Math.pow(symbolBounds.height / 2, 2)));
	}

	
	public final List findSymbols() {
		List symbolPoints = (List)DataExporter.getForkJoinPool().invoke(new SearchTask(this, this.region));

		double rad = Math.sqrt(Math.pow(symbolBounds.width / 2, 2) + Math.pow(symbolBounds.height / 2, 2));
		// Repeated on the merged result because overlapping strips can report the same symbol
		// twice.
		symbolPoints = removeNearby(symbolPoints, rad);

		List markers = new ArrayList();
		for (Iterator it = symbolPoints.iterator(); it.hasNext();) {
			SymbolPoint s = (SymbolPoint) it.next();

			Marker m = new Marker(s.x, s.y, 0);
			markers.add(m);
		}

		return markers;
	}
}
