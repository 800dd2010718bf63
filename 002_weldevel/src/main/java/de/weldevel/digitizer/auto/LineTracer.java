package de.weldevel.digitizer.auto;

import de.weldevel.digitizer.AppPreferences;
import de.weldevel.digitizer.Data;
import de.weldevel.digitizer.DataExporter;
import de.weldevel.digitizer.Marker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Phaser;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

/**
 * traces a line starting at a point, using the color at that point as reference color
 */
public final class LineTracer extends SymbolFinder {
	boolean				enabled			= true;
	
	private LabColor	referenceColor;
	
	// radius in pixels used when measuring the line width
	int		searchRadius	= 20;
	
	// traced distance below which a segment is continued
	int				maxDistance		= 200;
	
	private ColorComparator	colorMatcher;
	
	private double	arcWidth		= Math.PI * 5 / 4;		// angular width of the search arc
	
	private float	minLineWidth;
	
	public LineTracer(PixelReader source, double tolerance, int minPixels, Rectangle region) {
		super(source, tolerance, 0, region);
	}
	
	/**
	 * create the border by walking along the pixels that match the reference color, until the first two border
	 * points are reached again
	 * 
	 * @param border
	 *            result queue to fill with border points
	 * @param start
	 *            start point
	 * @param numTrials
	 *            not used
	 * @param direction
	 *            1 for CW, -1 for CCW
	 * @throws SearchException
	 */
	private final void traceBorder(Deque border, final Point start, final int numTrials, final int direction) throws SearchException {
		LabColor lab = new LabColor();
		// A start outside the region or off the reference color has no border to walk.
		if (!this.region.contains(start)) {
			throw new SearchException("start is not inside boundaries: " + start);
		}
		if (!colorMatcher.matches(referenceColor, this.source.colorAtPoint(start, lab))) {
			throw new SearchException("start has a color not similar to reference: " + this.referenceColor);
		}
		// Clockwise advances the search direction by 1 and counterclockwise by 7, which is -1 mod
		// 8.
		int candidateDirectionChange = 1;
		if (direction == 1) {
			candidateDirectionChange = 1;
		} else if (direction == -1) {
			candidateDirectionChange = 7;
		}
		Point candidate = new Point(start.x, start.y);
		Point itest = new Point(start.x, start.y);
		
		// search direction starts at the first neighbor that does not match
		int startSearchDirection = 0;
		for (int i = 0; i < 8; i++) {
			itest.x = start.x;
			itest.y = start.y;
			stepInDirection(itest, 1, i);
			
			if (!this.region.contains(itest) || !colorMatcher.matches(referenceColor, this.source.colorAtPoint(itest, lab))) {
				startSearchDirection = i;
				break;
			}
		}
		
		Point[] firsts = new Point[2];
		
		// The walk ends only when the first two border points recur in order or no neighbour
		// matches.
		for (int iter = 0; iter < Integer.MAX_VALUE; iter++) {
			Point ctest = new Point(0, 0);
			boolean foundPoint = false;
			for (int dirTest = 0; dirTest < 8; dirTest++) {
				ctest.x = candidate.x;
				ctest.y = candidate.y;
				stepInDirection(ctest, 1, startSearchDirection);
				
				if (this.region.contains(ctest) && colorMatcher.matches(referenceColor, this.source.colorAtPoint(ctest, lab))) {
					foundPoint = true;
					break;
				}
				// try the next direction until a matching neighbor is found
				startSearchDirection = (startSearchDirection + candidateDirectionChange) & 7;
			}
			if (!foundPoint) {
				throw new SearchException("unable to find a border point in any direction, looks like something is wrong");
			}
			if (iter < 2) {
				// mark first and 2nd point, then end when same sequence is returned
				firsts[iter] = ctest;
			} else if (firsts[0].equals(candidate) && firsts[1].equals(ctest)) {
				// remove first point, user already has that one
				border.removeFirst();
				break;
			}
			border.addFirst(ctest);
			
			// turn back before searching the next neighbor
			if (direction == 1) {
				// Backing up two steps from an even direction or three from an odd one restarts
				// the scan just outside the last move, so the walk hugs the border.
				if ((startSearchDirection & 1) == 0) {
					startSearchDirection = (startSearchDirection + 7) & 7;
				} else {
					startSearchDirection = (startSearchDirection + 6) & 7;
				}
			} else if (direction == -1) {
				if ((startSearchDirection & 1) == 0) {
					startSearchDirection = (startSearchDirection + 1) & 7;
				} else {
					startSearchDirection = (startSearchDirection + 2) & 7;
				}
			}
			candidate = ctest;
		}
	}
	
	private final Point averageCenter(final Point center, final int radius) {
		LabColor lab = new LabColor();
		// true means the direction is still being extended; a direction is dropped at its first
		// mismatch.
		boolean[] active = new boolean[8];
		Arrays.fill(active, true);
		
		Point ctest = new Point(0, 0);
		double sumX = center.x;
		double sumY = center.y;
		int divisor = 1;
		for (int i = 1; i <= radius; i++) {
			for (int d = 0; d < 8; d++) {
				// keep moving into a direction as long as its points match
				if (active[d]) {
					ctest.x = center.x;
					ctest.y = center.y;
					stepInDirection(ctest, i, d);
					if (region.contains(ctest) && colorMatcher.matches(referenceColor, this.source.colorAtPoint(ctest, lab))) {
						// use this point in the sum
						sumX += ctest.x;
						sumY += ctest.y;
						divisor++;
					} else {
						active[d] = false; // this makes the direction pass in all further iterations
						boolean isDone = true;
						for (int dd = 0; dd < 8; dd++) {
							if (active[dd]) {
								isDone = false;
								break;
							}
						}
						if (isDone) {
							break;
						}
					}
				}
			}
		}
		
		// The center of matching points along eight rays; if it falls off the line, for instance
		// on a curve, the input center is kept.
		Point ret = new Point((int) Math.round(sumX / divisor), (int) Math.round(sumY / divisor));
		
		if (!region.contains(ret) || !colorMatcher.matches(referenceColor, this.source.colorAtPoint(ret, lab))) {
			ret = center;
		}
		
		return ret;
	}
	
	/**
	 * find the two border points on opposite sides of the given point, taking the pair of opposite directions with
	 * the shortest distance
	 * 
	 * @param center
	 * @param maxDistance
	 * @return the two border points
	 * @throws SearchException
	 */
	final Point[] findOppositeBorders(final Point center, final int maxDistance) throws SearchException {
		LabColor lab = new LabColor();
		int[] numPoints = new int[8];
		// -1 marks a direction whose border was not reached within maxDistance.
		Arrays.fill(numPoints, -1);
		
		Point ptest = new Point(0, 0);
		for (int i = 1; i <= maxDistance; i++) {
			for (int d = 0; d < 8; d++) {
				if (numPoints[d] == -1) {
					ptest.x = center.x;
					ptest.y = center.y;
					stepInDirection(ptest, i, d);
					if (!region.contains(ptest) || !colorMatcher.matches(referenceColor, this.source.colorAtPoint(ptest, lab))) {
						// Stores the count of matching steps before the first mismatch, so 0 means
						// the neighbour already mismatches.
						numPoints[d] = i - 1;
						boolean isDone = true;
						for (int dd = 0; dd < 8; dd++) {
							if (numPoints[dd] == -1) {
								isDone = false;
								break;
							}
						}
						if (isDone) {
							// This break leaves only the direction loop; the outer distance loop
							// keeps running with nothing left to test.
							break;
						}
					}
				}
			}
		}
		
		float[] tSum = new float[4];
		for (int i = 0; i < 4; i++) {
			int opposite = i + 4;
			if (numPoints[i] != -1 && numPoints[opposite] != -1) {
				tSum[i] = numPoints[i] + numPoints[opposite];
				// steps in a diagonal direction are longer
				if ((i & 1) == 1) {
					// Diagonal steps are about sqrt(2) long, so 3+3 diagonal steps score about
					// 8.5.
					tSum[i] *= 1.414f;
				}
			} else {
				tSum[i] = -1f;
			}
		}
		
		int best = -1;
		float bestScore = Float.MAX_VALUE;
		for (int i = 0; i < 4; i++) {
			if (tSum[i] != -1f && tSum[i] < bestScore && tSum[i] >= 1f) {
				bestScore = tSum[i];
				best = i;
			}
		}
		// fall back to any pair if none is at least 1 px wide
		if (best == -1) {
			for (int i = 0; i < 4; i++) {
				if (tSum[i] != -1f && tSum[i] < bestScore) {
					bestScore = tSum[i];
					best = i;
				}
			}
		}
		
		if (best == -1) {
			throw new SearchException("cannot find any pair of borders to determine shortest distance");
		}
		Point[] ret = new Point[2];
		// Direction best+4 is the opposite of best, so the two points lie on either side of the
		// center.
		ret[0] = stepInDirection(new Point(center.x, center.y), numPoints[best], best);
		ret[1] = stepInDirection(new Point(center.x, center.y), numPoints[best + 4], best + 4);
		return ret;
	}
	
	/**
	 * measure the width of the line at the given point
	 * 
	 * @param point
	 *            absolute point relative to canvas
	 * @return distance between the two opposite borders
	 * @throws SearchException
	 */
	private double measureWidth(final Point point) throws SearchException {
		// The center is first moved toward the middle of the line, using radius 5, to steady the
		// measurement.
		Point[] pp = findOppositeBorders(averageCenter(point, 5), this.searchRadius);
		return DataExporter.distance(pp[0], pp[1]);
	}
	
	
	/**
	 * Moves from in place and returns the same object, so callers pass a copy when the original
	 * must survive.
	 */
	private static Point stepInDirection(final Point from, final int distance, final int direction) {
		// 0 means +x, further directions follow in steps of 45 degrees
		switch (direction) {
		case 0:
			from.x += distance;
			break;
		case 1:
			from.x += distance;
			from.y += distance;
			break;
		case 2:
			from.y += distance;
			break;
		case 3:
			from.x -= distance;
			from.y += distance;
			break;
		case 4:
			from.x -= distance;
			break;
		case 5:
			from.x -= distance;
			from.y -= distance;
			break;
		case 6:
			from.y -= distance;
			break;
		case 7:
			from.x += distance;
			from.y -= distance;
			break;
		default:
			throw new IllegalArgumentException("no such direction: " + direction);
		}
		return from;
	}
	
	/**
	 * trace the line through the given start point
	 * 
	 * @param data
	 *            start point
	 * @return markers along the traced line
	 * @throws SearchException
	 */
	public final List traceLine(final Data data) throws SearchException {
		Point startPoint = new Point((int) Math.floor(data.x), (int) Math.floor(data.y));
		
		if (!this.region.contains(startPoint)) {
			throw new SearchException("start point outside search region");
		}
		
		// reference color is the color at the start point
		this.referenceColor = this.source.colorAtPoint(startPoint, null);
		// setup color difference setup here with tolerance and colors
		this.colorMatcher = createMatcher(referenceColor);
		
		// The minimum line width comes from the preferences and is cut by 0.15 px, never below 0.
		this.minLineWidth = AppPreferences.getPreferences().getFloat(AppPreferences.pixelsPerPointKey, AppPreferences.pixelsPerPoint);
		// slightly decrease min line width to get every data point if possible
		this.minLineWidth = Math.max(0f, minLineWidth - 0.15f);
		
		LinePointQueue pointProcessingQueue = new LinePointQueue();
		
		ExecutorService taskPool = DataExporter.getForkJoinPool();
		
		// The caller registers, then waits for the phase to advance once the started segment tasks
		// have finished with the phaser.
		Phaser ph = new Phaser();
		ph.register();
		
		taskPool.execute(new DigSegmentTask(this, this, startPoint, true, 0.0, pointProcessingQueue, ph, taskPool));
		
		ph.arriveAndAwaitAdvance();
		
		List traceList = pointProcessingQueue.asList();
		
		// discard points closer together than the minimum line width
		List decimatedList = decimate(traceList, this.minLineWidth);

		return toMarkers(decimatedList);
	}
	
	// make all LinePoints to markers with weight 1
	private static List toMarkers(List traceList) {
		List finalList = new ArrayList();
		for (Iterator iterator = traceList.iterator(); iterator.hasNext();) {
			LinePoint element = (LinePoint) iterator.next();
			finalList.add(new Marker(element.x, element.y, 1));
		}
		return finalList;
	}
	
	/**
	 * find a point beyond the start or end of the traced line that continues it
	 */
	public final Point extrapolateEnd(List traceList, boolean toStart, final int maxDistance, final double lineWidth)
			throws SearchException {
		LinePoint p0, p1;
		// Two points are needed to form a direction.
		if (traceList.size() < 2) {
			throw new SearchException("line too short to extrapolate, contains only 1 point");
		}
		
		// use the end point and the first point more than 6 px away from it to get the direction
		if (toStart) {
			p0 = (LinePoint) traceList.get(0);
			p1 = (LinePoint) traceList.get(1);
			
			for (int i = 1; i < traceList.size(); i++) {
				// A neighbour more than 6 px away gives a steadier direction; if none exists the
				// adjacent point is used.
				if (p0.distanceTo((Data) traceList.get(i)) > 6) {
					p1 = (LinePoint) traceList.get(i);
					break;
				}
			}
		} else {
			p0 = (LinePoint) traceList.get(traceList.size() - 1);
			p1 = (LinePoint) traceList.get(traceList.size() - 2);
			
			for (int i = traceList.size() - 2; i >= 0; i--) {
				if (p0.distanceTo((Data) traceList.get(i)) > 6) {
					p1 = (LinePoint) traceList.get(i);
					break;
				}
			}
		}
		
		Data vector = new Data(p0.x - p1.x, p0.y - p1.y);
		
		if (vector.magnitude() == 0) {
			throw new SearchException("extrapolation vector has length zero");
		}
		// normalize the vector
		double magnitude = vector.magnitude();
		vector.x /= magnitude;
		vector.y /= magnitude;
		
		double angle = Math.atan2(vector.y, vector.x);
		
		
		Point best = null;
		
		// search arcs of growing radius around the end point
		for (double radius = lineWidth * 2; radius < maxDistance; radius++) {
			Point found = findArcPoint(p0, angle, radius, lineWidth);
			if (found != null) {
				best = found;
				break;
			}
		}
		
		return best;
	}
	
	/**
	 * find a point on the arc around the trace point whose surroundings and width match the line
	 * 
	 * @param p0
	 *            trace point
	 * @param angle
	 *            direction of tested arc viewed from trace point
	 * @param radius
	 *            test arc distance for trace point
	 * @param lineWidth
	 *            width of the line to find
	 * @return the found point or null if no similar point was found at the parameters
	 */
	private Point findArcPoint(LinePoint p0, double angle, double radius, double lineWidth) {
		double pixelLength = radius * 2 * Math.PI;
		// The arc circumference divided by the arc angle, which is used as a point count below.
		double numPixelsInArc = pixelLength / arcWidth;
		
		// angular step between tested points on the arc
		double twistStep = arcWidth * 0.8 / numPixelsInArc;
		
		Point ptest = new Point(0, 0);
		LabColor lab = new LabColor();
		
		// test points alternately on both sides of the direction, moving away from it
		for (double twist = 0; twist <= arcWidth / 2; twist += twistStep) {
			for (int sign = -1; sign < 2; sign += 2) {
				double testAngle = angle + twist * sign;
				
				double px = p0.x + radius * Math.cos(testAngle);
				double py = p0.y + radius * Math.sin(testAngle);
				
				ptest.x = (int) Math.round(px);
				ptest.y = (int) Math.round(py);
				
				if (region.contains(ptest) && colorMatcher.matches(referenceColor, this.source.colorAtPoint(ptest, lab))
						&& isRegionSimilar(ptest, lineWidth / 2)) {
					// accept the point only if the line width there is similar
					try {
						double foundLinewidth = measureWidth(ptest);
						// Accepted only within 60% to 140% of the expected width, e.g. 3 to 7 px
						// for a 5 px line.
						if (foundLinewidth > lineWidth * 0.6 && foundLinewidth < lineWidth * 1.4) {
							return ptest;
						}
					} catch (SearchException e) {
						// ignore this point
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * determine if the circular area around the point matches the reference color, allowing at most 15% mismatching
	 * pixels
	 * 
	 * @param point
	 * @param radius
	 * @return true if few enough pixels mismatch
	 */
	private boolean isRegionSimilar(final Point point, final double radius) {
		int mismatches = 0;
		// The limit is 15% of the disk area, e.g. radius 4 gives area 50 and a limit of 8
		// mismatches.
		int limitMismatches = (int) Math.round(radius * Math.PI * radius); // area
		limitMismatches = (int) Math.round(0.15 * limitMismatches);
		
		Point ctest = new Point(0, 0);
		LabColor lab = new LabColor();
		
		// walk the circle with the midpoint algorithm, counting the rows inside it
		int r = (int) Math.round(radius);
		// The midpoint circle walk covers one octant; each step also counts the mirrored rows.
		int x = 0, y = r, F = -r;
		boolean bothset = false;
		
		while (x <= y) {
			mismatches += countMismatches(point, y, x, lab);
			if (mismatches > limitMismatches) {
				return false;
			}
			if (x != 0) {
				mismatches += countMismatches(point, y, -x, lab);
				if (mismatches > limitMismatches) {
					return false;
				}
			}
			// rows at +-y are counted once per y value
			if (!bothset && y != x) {
				bothset = true;
				mismatches += countMismatches(point, x, y, lab);
				if (mismatches > limitMismatches) {
					return false;
				}
				mismatches += countMismatches(point, x, -y, lab);
				if (mismatches > limitMismatches) {
					return false;
				}
			}
			F += 2 * x;
			F += 1;
			x++;
			if (F > 0) {
				F -= 2 * y;
				F += 2;
				y--;
				bothset = false;
			}
		}
		
		return true;
	}
	
	/**
	 * count the mismatching pixels in the horizontal row from -extent to extent, shifted by yOffset vertically
	 */
	private int countMismatches(final Point point, int extent, int yOffset, LabColor lab) {
		int mismatches = 0;
		for (int xa = -extent; xa <= extent; xa++) {
			int xp = point.x + xa;
			int yp = point.y + yOffset;
			mismatches += pixelMismatch(xp, yp, lab);
		}
		return mismatches;
	}
	
	/**
	 * @param lab color store
	 * @return 0 if the pixel is inside the region and matches the reference color, else 1
	 */
	private int pixelMismatch(int x, int y, LabColor lab) {
		// Out-of-region pixels count as mismatches.
		return (region.contains(x, y) && colorMatcher.matches(referenceColor, this.source.colorAt(x, y, lab))) ? 0 : 1;
	}

	/**
	 * Check whether the pixel is inside the region and similar to the reference color.
	 * @param xp
	 * @param yp
	 * @param lab colorstore
	 * @return true if the pixel matches
	 */
	public final boolean matchesPixel(int xp, int yp, LabColor lab) {
		return pixelMismatch(xp, yp, lab) == 0;
	}
	
	/**
	 * replace each point by the average of itself and its nearby neighbors. Returns a new list with equal size.
	 * 
	 * @param traceList
	 *            original tracing list
	 * @param borderSize
	 *            factor for the half line width that limits the neighbor distance
	 * @return a new list of the same size
	 */
	private static List averageNeighbors(final List traceList, float borderSize) {
		List newList = new ArrayList();
		
		for (int i = 0; i < traceList.size(); i++) {
			LinePoint p = (LinePoint) traceList.get(i);
			double sx = p.x, sy = p.y;
			int count = 1;
			// Neighbours count only within borderSize times half the point's own width; the point
			// itself is counted twice, once up front and once in the loop.
			float maxNeighborDistance = p.width / 2f * borderSize;
			
			// look at up to 50 points on each side
			int start = Math.max(0, i - 50);
			// The window covers indices i-50 to i+49, clipped to the list.
			int end = Math.min(traceList.size(), i + 50);
			
			for (int ts = start; ts < end; ts++) {
				LinePoint t = (LinePoint) traceList.get(ts);
				if (p.distanceTo(t) < maxNeighborDistance) {
					sx += t.x;
					sy += t.y;
					count++;
				}
			}
			
			newList.add(new LinePoint(sx / count, sy / count, p.width));
		}
		return newList;
	}
	
	static List decimate(List points, final float minSegmentSize) {
		List ret = new ArrayList();
		if (points.isEmpty()) {
			return ret;
		}
		
		// keep the first point, then every point more than minSegmentSize away from the last kept one
		LinePoint lastKept = (LinePoint) points.get(0);
		ret.add(lastKept);
		
		// The loop visits the first point again, but its distance 0 never exceeds a non-negative
		// minSegmentSize, so it is not added twice.
		for (Iterator iterator = points.iterator(); iterator.hasNext();) {
			LinePoint pnt = (LinePoint) iterator.next();
			
			if (lastKept.distanceTo(pnt) > minSegmentSize) {
				ret.add(pnt);
				lastKept = pnt;
			}
		}
		
		return ret;
	}
	
	/**
	 * trace both borders of the line at the given point and build the paths along them in both directions
	 */
	BorderPaths findBorderPaths(final Point start) throws SearchException {
		Point[] borders = findOppositeBorders(averageCenter(start, this.searchRadius), this.searchRadius);
		// Sorting by y, then x, fixes which border gets the counterclockwise trace.
		Arrays.sort(borders, new PointComparator(this));
		LinkedList ccwBorder = new LinkedList();
		traceBorder(ccwBorder, borders[0], Integer.MAX_VALUE, -1);
		LinkedList cwBorder = new LinkedList();
		traceBorder(cwBorder, borders[1], Integer.MAX_VALUE, 1);
		
		// Equal collections mean both walks found the same closed outline, such as a closed shape.
		if (!CollectionUtils.isEqualCollection(ccwBorder, cwBorder)) {
			// two different borders
			BorderPaths result = new BorderPaths();
			result.separate = true;
			result.borders[0][0] = (Point[]) ccwBorder.toArray(new Point[ccwBorder.size()]);
			result.borders[0][1] = (Point[]) cwBorder.toArray(new Point[cwBorder.size()]);
			Collections.reverse(ccwBorder);
			Collections.reverse(cwBorder);
			result.borders[1][0] = (Point[]) ccwBorder.toArray(new Point[ccwBorder.size()]);
			result.borders[1][1] = (Point[]) cwBorder.toArray(new Point[cwBorder.size()]);
			return result;
		}
		
		// both traces ran around the same closed border
		CircularPoints ring = new CircularPoints(ccwBorder);
		int[] indices = new int[2];
		indices[0] = ring.indexOf(borders[0]);
		indices[1] = ring.indexOf(borders[1]);
		int abs = Math.abs(indices[0] - indices[1]);
		// When the two border points are closer than 6 steps around the ring, the far side of the
		// ring is used instead.
		if (Math.min(abs, ring.points.length - abs) < 6) {
			indices[1] = ring.oppositeIndex(indices[0]);
		} else {
			indices[1] = ring.adjustIndex(indices[0], indices[1], 5);
		}
		
		BorderPaths result = new BorderPaths();
		result.separate = false;
		result.borders[0][0] = ring.path(indices[0], indices[1], 1);
		result.borders[0][1] = new Point[result.borders[0][0].length];
		int length = result.borders[0][0].length;
		for (int i = 0; i < length; i++) {
			// Index 1 of each pair holds the same path in reverse.
			result.borders[0][1][length - 1 - i] = result.borders[0][0][i];
		}
		result.borders[1][0] = ring.path(indices[0], indices[1], -1);
		result.borders[1][1] = new Point[result.borders[1][0].length];
		int length1 = result.borders[1][0].length;
		for (int i = 0; i < length1; i++) {
			result.borders[1][1][length1 - 1 - i] = result.borders[1][0][i];
		}
		return result;
	}
	
	/**
	 * join the reversed first list with the second one, then smooth and decimate the result
	 */
	List joinSegments(List first, List second) {
		List joined = new ArrayList(first.size() + second.size());
		for (int i = first.size() - 1; i >= 0; i--) {
			joined.add(first.get(i));
		}
		joined.addAll(second);
		// Smoothing is done twice, first within the full half width and then within a quarter
		// width, and then points closer than 0.85 px are dropped.
		return decimate(averageNeighbors(averageNeighbors(joined, 1.0f), 0.5f), 0.85f);
	}
	
	/**
	 * add the segment at the start or end of the queue, beginning with its end that is closer to the queue
	 * 
	 * @return true if the segment was added in reverse order
	 */
	boolean appendSegment(LinePointQueue queue, List segment, boolean atStart) throws SearchException {
		if (segment.size() <= 0) {
			throw new SearchException("new line segment is empty");
		}
		if (queue.size() <= 0) {
			throw new SearchException("line sum is empty");
		}
		boolean reversed;
		if (atStart) {
			LinePoint first = queue.getFirst();
			// The segment end closer to the queue end is added first, so the line keeps running in
			// one direction.
			if (first.distanceTo((Data) segment.get(0)) < first.distanceTo((Data) segment.get(segment.size() - 1))) {
				reversed = false;
				for (int i = 0; i < segment.size(); i++) {
					// addFirst reverses the order, so the first segment point ends up innermost.
					queue.addFirst((LinePoint) segment.get(i));
				}
			} else {
				reversed = true;
				for (int i = segment.size() - 1; i >= 0; i--) {
					queue.addFirst((LinePoint) segment.get(i));
				}
			}
		} else {
			LinePoint last = queue.getLast();
			if (last.distanceTo((Data) segment.get(0)) < last.distanceTo((Data) segment.get(segment.size() - 1))) {
				reversed = false;
				for (int i = 0; i < segment.size(); i++) {
					queue.addLast((LinePoint) segment.get(i));
				}
			} else {
				reversed = true;
				for (int i = segment.size() - 1; i >= 0; i--) {
					queue.addLast((LinePoint) segment.get(i));
				}
			}
		}
		return reversed;
	}
	
	// sum of the distances between consecutive points
	double lineLength(List line) {
		if (line.size() < 2) {
			return 0.0;
		}
		double length = 0.0;
		LinePoint previous = (LinePoint) line.get(0);
		ListIterator iterator = line.listIterator(1);
		while (iterator.hasNext()) {
			LinePoint current = (LinePoint) iterator.next();
			length += current.distanceTo(previous);
			previous = current;
		}
		return length;
	}
	
	// median of the widths of the points
	double medianWidth(List line) {
		DescriptiveStatistics statistics = new DescriptiveStatistics();
		for (Iterator iterator = line.iterator(); iterator.hasNext();) {
			LinePoint point = (LinePoint) iterator.next();
			statistics.addValue(point.width);
		}
		return statistics.getPercentile(50.0);
	}
	
	boolean shouldContinue(double distance, int status) {
		if (this.enabled) {
			// ABORTED and COMPLETED stop even while branched; a branch continues past maxDistance.
			if (status == SegmentStatus.ABORTED || status == SegmentStatus.COMPLETED) {
				return false;
			}
			if (distance < this.maxDistance || status == SegmentStatus.BRANCHED) {
				return true;
			}
		}
		return false;
	}
	
}
