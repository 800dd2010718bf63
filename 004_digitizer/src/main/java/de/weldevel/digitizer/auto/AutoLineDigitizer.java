package de.weldevel.digitizer.auto;

import de.weldevel.digitizer.Data;
import de.weldevel.digitizer.DataExporter;
import de.weldevel.digitizer.Marker;
import de.weldevel.digitizer.Settings;
import de.weldevel.digitizer.TaskPool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.ConcurrentLinkedDeque;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Traces a line of one color outward from a start pixel. Matching is always against the color
 * sampled at the start, and only pixels inside searchRegion count as line pixels.
 */
public final class AutoLineDigitizer
extends
    DigitizerBase
{
    /**
     * Reach in pixels for the centroid and border-pair searches. A ray that stays on the line for
     * this many steps gives no border.
     */
    int searchRadius = 20;
    boolean stopOnDivergence = true; 
    private ColorValue referenceColor;
    private ColorMatcher colorMatcher;
    
    /**
     * Compared against a segment's path length in pixels. Shorter segments let tracing continue
     * (see shouldContinue).
     */
    int minSegmentLength = 200;
    
    
    
    //to estimate average angle of an arc - more or less a half-circle
    private double angleSpan = Math.PI * 5/4; //225°
    
    
    /** distance between line data points */
    float pointSpacing;
    
    public AutoLineDigitizer(
        ImageSampler source, 
        double colorTolerance, 
        int matchRadius,
        Rectangle sourceBorders)
    {
        super ( source, colorTolerance, matchRadius, sourceBorders );
    }
    
    
    /*
     * find the border of a line and add all pixels on the border
     * in order
     */
    private void traceBorder(
        Deque border, 
        Point startPoint, 
        int rangeLimit,
        int borderSide)
    {
        // Walks the outline pixel by pixel and pushes each found point to the front of border, so
        // the deque holds the walk newest first. borderSide 1 turns clockwise on screen and -1
        // counterclockwise. Any other value turns like 1 but skips the backtrack after a step.
        final Point p0 = startPoint;
        
        Point p = new Point(0,0);
        Point pTemp = new Point(0,0);
        ColorValue clr = new ColorValue();
        final int STEP = 1;
        
        if ( ! searchRegion.contains(p0) )
            throw new TraceException(
                "start is not inside boundaries: " + p0);
        
        if ( ! this.colorMatcher.matches(
            this.referenceColor, source.sample(p0, clr)) )
            throw new TraceException(
                "start has a color not similar to reference: " + 
                referenceColor);
        
        int numRightTurns = 1;
        int numLeftTurns = 7;
        //for input, working with numbers always gets confusing
        //instead, either stick to calling them left or right turns
        //or use words 
        final int numTurns = borderSide == 1 ? numRightTurns : 
            borderSide == -1 ? numLeftTurns : numRightTurns;
        
        p = new Point(p0.x,p0.y);

        //find initial direction: the first direction whose step
        //leaves the line
        int direction = 0;
        // If every neighbour is line colored, the start direction stays 0.
        final int MAX_DIRECTIONS = 8;
        
        for (int i = 0; i < MAX_DIRECTIONS; i++)
        {
            pTemp.x = p0.x;
            pTemp.y = p0.y;
            
            stepInDirection(pTemp, STEP, i);
            if ( ! searchRegion.contains(pTemp)  || 
                ! this.colorMatcher.matches(
                referenceColor,
                source.sample(pTemp, clr))  ) 
            {
                direction = i;
                break;
            }
        }
        
        // The walk ends only by closing the loop or by throwing. This bound is effectively no
        // limit.
        final int maxLoops = Integer.MAX_VALUE;
        final Point prev[] = new Point[2];
        for (int loopCount = 0; loopCount < maxLoops; loopCount++)
        {
            // A new Point is needed on each pass because prev keeps references to the first two
            // found points. Reusing one object would overwrite them.
            Point pH = new Point(0,0);
            Point pT;
            
            boolean found = false;
            // Tries at most all 8 neighbours, turning by numTurns after each miss. & 7 keeps the
            // index in 0..7, e.g. (7 + 1) & 7 = 0.
            for ( int i = 0; i < MAX_DIRECTIONS ; i++ )
            {
                //test the next pixel in current search direction
                pT = pH;    //reuse allocated point object
                pT.x = p.x;
                pT.y = p.y;
                
                stepInDirection(pT, STEP, direction);
                
                //if it is material then stop walking, otherwise turn and test
                //next pixel in remaining directions
                if ( searchRegion.contains(pT) && 
                    colorMatcher.matches(
                    referenceColor,
                    source.sample(pT, clr)) )
                {
                    pH = pT;
                    found = true;
                    break;
                }
                else //turn to the next direction
                    direction =
                        (direction + numTurns) & 7;
            }
            
            if ( ! found )
                throw new TraceException(
                    "unable to find a border point in any " +
                    "direction, looks like something is wrong");
            
            //test if a closed loop has been consumed
            if (loopCount < 2)
            {
                // The first two found points mark closure: the loop has closed once the walk again
                // steps from a point equal to prev[0] to one equal to prev[1].
                prev[loopCount] = pH;
            } else if (prev[0].equals(p) &&
                       prev[1].equals(pH))
            {
                //remove the last point found,
                //loop closes with the first point
                border.removeFirst();
                break;
            }
            
            border.addFirst(pH);
            // Backtrack before the next search. For side 1, a step in direction 2 restarts the
            // search at 1, and a step in direction 3 also restarts at 1. For side -1, 2 restarts
            // at 3 and 3 restarts at 5.
            p = pH;
            
            //for the next scan, continue diagonally behind the last
            //point's source pixel
            if ( borderSide == 1 )
                if ( (direction & 1) == 0 )
                    direction = (direction + 7) & 7;
                else
                    direction = (direction + 6) & 7;
            else if ( borderSide == -1 )
                if ( (direction & 1) == 0 )
                    direction = (direction + 1) & 7;
                else
                    direction = (direction + 2) & 7;
        }        
    }

    
    
    /**
     * Averages the start with every line-colored pixel on 8 rays out to scanRadius; each ray stops
     * at its first miss. Returns start when the rounded mean is not line colored. Example: start
     * (10,10) with only ray 0 open for two pixels gives (10+11+12)/3 = 11, so (11,10).
     */
    private Point centroid(Point start, int scanRadius)
    {
        final Point p0 = start;
        Point pSample = new Point(0,0);
        ColorValue clr = new ColorValue();
        
        final boolean[] areaOpen = new boolean[8];
        Arrays.fill(areaOpen, true);
        
        /*
         * a better approach for the centroid is to find a point where
         * the number of green pixels in each adjacent quadrant is 
         * about the same. For a start, keep it simple and stupid.
         */
        double sumX = p0.x;
        double sumY = p0.y;
        int numPoints = 1;
        for (int r = 1; r <= scanRadius; r++)
        {
            for (int a = 0; a < 8; a++)
            {
                if ( areaOpen[a] )
                {
                    pSample.x = p0.x;
                    pSample.y = p0.y;
                    
                    stepInDirection(pSample, r, a);
                    if ( ! searchRegion.contains(pSample)  ||
                         ! colorMatcher.matches(
                             referenceColor, 
                             source.sample(pSample, clr)) )
                    {
                        areaOpen[a] = false;
                        boolean allClosed = true;
                        for (int i = 0; i < areaOpen.length; i++)
                        {
                            if ( areaOpen[i] )
                            {
                                allClosed = false;
                                break;
                            }
                        }
                        
                        // Leaves only the direction loop. Once all rays are closed, later radii do
                        // nothing.
                        if (allClosed) break;
                        else continue;
                    }
                    else
                    {
                        sumX += pSample.x;
                        sumY += pSample.y;
                        numPoints++;
                    }
                }                
            }
        }
        
        final int x = (int) Math.round(sumX / numPoints);
        final int y = (int) Math.round(sumY / numPoints);
        
        final Point centroid = new Point(x,y);        
        
        if ( searchRegion.contains(centroid) && 
            colorMatcher.matches(
             referenceColor, 
             source.sample(centroid, clr)) ) return centroid;
        else return start;
    }
    
    /*
     * First, scans for border points from every 45° angle. 
     * Counts the distance from the starting point to the outline 
     * in every direction. As line borders are actually
     * parallel lines, calculates the distance between opposite 
     * points and chooses the shortest one to return 
     * the two opposite border points to it
     * 
     * @return [p1,p2]; throws TraceException if no pair of borders is found
     */
    final Point[] findBorderPoints(Point start, int scanRadius)
    {
        Point pSample = new Point(0,0);
        ColorValue clr = new ColorValue();
        
        // areaOpen[a] holds how many steps along ray a stayed on the line. It stays -1 while the
        // ray has not left the line within scanRadius.
        final int[] areaOpen = new int[8];
        Arrays.fill(areaOpen, -1);
        
        //find exact border points along every 45° angle
        for (int r = 1; r <= scanRadius; r++)
        {
            for (int a = 0; a < 8; a++)
            {
                if ( areaOpen[a] == -1 )
                {
                    pSample.x = start.x;
                    pSample.y = start.y;
                    
                    stepInDirection(pSample, r, a);
                    if ( ! searchRegion.contains(pSample)  ||
                         ! colorMatcher.matches(
                             referenceColor, 
                             source.sample(pSample, clr)) )
                    {
                        areaOpen[a] = r - 1;
                        boolean allClosed = true;
                        for (int i = 0; i < areaOpen.length; i++)
                        {
                            if ( areaOpen[i] == -1 )
                            {
                                allClosed = false;
                                break;
                            }
                        }
                        
                        if (allClosed) break;
                        else continue;
                    }
                }                
            }
        }
       
        /*compute the distance between opposite border points.
          diagonals create a longer distance, with a factor of 
          about sqrt(2)
        */
        final float[] sums = new float[4];
        // Rays i and i + 4 point in opposite directions. A pair counts only when both rays left
        // the line, and -1 marks a missing pair.
        for (int i = 0; i < 4; i++)
        {
            final int j = i + 4;
            
            if (areaOpen[i] != -1 && areaOpen[j] != -1)
            {
                sums[i] = areaOpen[i] + areaOpen[j];
                // A diagonal step spans about 1.414 pixels, so odd-ray step counts are scaled to
                // pixel lengths; 2 + 3 diagonal steps give 7.07.
                if ((i & 1) == 1) sums[i] *= 1.414f; //= sqrt(2)
            }
            else sums[i] = -1f;
        }
        
        
        /* the shortest distance between opposite border points
         * will most likely be the correct width
         */
        int index = -1;
        // A sum of 0, with both opposite neighbours off the line, is used only by the fallback
        // below.
        float minimum = Float.MAX_VALUE;
        for (int i = 0; i < sums.length; i++)
        {
            //ignore invalid values and very short distances
            if (sums[i] != -1f && sums[i] < minimum && sums[i] >= 1)
            {
                minimum = sums[i];
                index = i;
            }
        }
        
        //if no match is found, retry and ignore min-threshold
        if (index == -1) 
        {
            for (int i = 0; i < sums.length; i++)
            {
                if (sums[i] != -1f && sums[i] < minimum)
                {
                    minimum = sums[i];
                    index = i;
                }
            }
        }
        
        if (index == -1) throw new TraceException(
            "cannot find any pair of borders to determine shortest distance");
        
        // Returns the last line pixel on each ray of the chosen pair, not the first pixel off it.
        // This method never returns null; failure throws.
        final Point[] borders = new Point[2];
        borders[0] = stepInDirection(new Point(start.x, start.y),
            areaOpen[index], index);
        borders[1] = stepInDirection(new Point(start.x, start.y),
            areaOpen[index + 4], index + 4);
        
        return borders;
    }
    
    /*
     * measures the line width at the given point as the distance
     * between its two nearest opposite border points
     */
    private double measureWidth(Point start)
    {
        // The sample is first moved to a radius-5 centroid, and the width is measured there rather
        // than at start.
        Point startCenter = centroid(start, 5);
        
        Point[] borders = findBorderPoints(startCenter, searchRadius);    
        if (borders == null) throw new TraceException(
            "could not find border pixels");
        
        return DataExporter.distance(borders[0], borders[1]);
    }
    
    /*
     * centralized method to find point position after a step in given
     * direction with given step size.
     */
    private static Point stepInDirection ( Point start, int step, int direction )
    {
        // Moves start in place and returns the same object, so callers pass a copy when the
        // original must stay. Directions 0..7 run clockwise on screen with y growing downwards, so
        // (d + 4) & 7 is the opposite of d. Any other value throws.
        Point s = start;
        
        switch ( direction )
        {
            case 0: //right
                s.x += step;
                break;
            case 1: //down & to the right
                s.y += step;
                s.x += step;
                break;
            case 2: //down
                s.y += step;
                break;
            case 3: //down & to the left
                s.x -= step;
                s.y += step;
                break;
            case 4: //left
                s.x -= step;
                break;
            case 5: //up & to the left
                s.x -= step;
                s.y -= step;
                break;
            case 6: //up
                s.y -= step;
                break;
            case 7: //up & to the right
                s.x += step;
                s.y -= step;
                break;
    
            default:
                throw new IllegalArgumentException(
                    "no such direction: " + direction );
        }
    
        return s;
    }
    
    
    
    
    /**
     * Traces the whole line through start and returns its markers in deque order. Blocks until
     * every segment task has finished.
     */
    public final List trace(Data start) 
    {
        final Point startPoint = new Point( 
            (int) Math.floor(start.x), 
            (int) Math.floor(start.y)   );
        
        if ( ! this.searchRegion.contains(startPoint) ) 
            throw new TraceException( "start point outside search region" );
        
        // The reference color comes from this single start pixel, and the matcher kind is chosen
        // from it.
        referenceColor = source.sample( startPoint, null );
        colorMatcher = createMatcher(referenceColor);
        
        pointSpacing = 
            Settings.getPreferences().getFloat(Settings.pixelsPerPointKey, Settings.pixelsPerPoint);
        //reduce distance slightly to increase chance of getting a point
        final float pixelTolerance = 0.15f;
        // Clamped at 0 so decimate never gets a negative distance. Example: a setting of 3.0 gives
        // 2.85.
        pointSpacing = Math.max(0, pointSpacing - pixelTolerance);
        
        /*thread-safe data structure needed as several tasks
          add their results concurrently
        */
        final ConcurrentLinkedDeque results = 
            new ConcurrentLinkedDeque();
        
        //seed the whole computation process with one task, which will 
        //spawn further tasks to either side
        final double expectedWidth = 0.0; //no value estimated yet
        
        // results is still empty here, so this task becomes the first segment and extends the line
        // both ways. expectedWidth 0 is replaced by the measured width before any extrapolation.
        final SegmentTask seed = new SegmentTask(
            this, 
            this,
            startPoint, 
            true, 
            expectedWidth,
            results);
        
        // invoke returns after the seed and every task it forks or runs have completed.
        TaskPool.getPool().invoke(seed);
        
        return toMarkers( results );
    }    
    
    /**
     * Every element must be a LinePoint, or the cast fails.
     */
    private static List toMarkers ( Deque results )
    {
        final List lMarkers = 
            new ArrayList();
        
        for (LinePoint p : (Deque<LinePoint>) results)
            lMarkers.add( new Marker( p.x, p.y, 1 ) );
        
        return lMarkers;
    }
    
    /**
     * extrapolate another point.
     * @param results points of the segment to extrapolate from.
     * @param first set to true if first element is used to extrapolate
     * @throws TraceException  in case of any error 
     * @return extrapolated point, or null if none is found
     */
    public final Point extrapolate(
        List results,
        boolean first, 
        int scanRadius,
        final double expectedWidth)
    {
        // The heading runs from secondElement to head, out past the chosen end of the segment. A
        // second point more than 6 px from the head steadies the heading, with the direct
        // neighbour as fallback.
        if ( results.size() < 2 )
            throw new TraceException(
                "line too short to extrapolate, contains only 1 point");
        
        LinePoint head, secondElement;
        if (first)
        {
            head = (LinePoint) results.get(0);
            //try to find some point that is far away first to get a
            //higher precision model to extrapolate
            secondElement = (LinePoint) results.get(1); //fallback
            for (int i = 1; i < results.size(); i++)
            {
                if (head.distance( (Data) results.get(i)) > 6.0)
                {
                    secondElement = (LinePoint) results.get(i);
                    break; 
                }
            }
        }
        else //last 
        {
            head = (LinePoint) results.get(results.size()-1);
            secondElement = (LinePoint) results.get(results.size()-2);            
            for (int i = results.size()-2; i >= 0; i--)
            {
                if (head.distance( (Data) results.get(i)) > 6.0)
                {
                    secondElement = (LinePoint) results.get(i);
                    break; 
                }
            }
        }
        
        //extrapolation vector, normalized to unity length
        final Data extrapolation = new Data(
            -secondElement.x + head.x,           
            -secondElement.y + head.y);
        
        // Coincident points give no heading.
        if (extrapolation.length() == 0)
            throw new TraceException(
                "extrapolation vector has length zero");
        
        extrapolation.normalize();
        
        final double extraAngleRad = Math.atan2(
            extrapolation.y, 
            extrapolation.x);
        
        Point result = null;
        // The radius starts at twice the expected width and grows by 1 up to 39 px. With an
        // expected width of 20 or more no radius is tried and null is returned.
        for (double r = expectedWidth * 2d; r < 40d; r += 1d) 
            {
            final Point sPoint = findEdgePoint(head, extraAngleRad, 
                r, expectedWidth );
            
            if (sPoint != null)
            {
                result = sPoint;
                break;
            }
            }
        
        return result;
    
    }
    
    /*
     * searches along an arc around center for a line colored pixel
     * whose measured width matches the expected border spacing (width)
     */
    private Point findEdgePoint(final LinePoint center, 
        final double extraAngleRad, 
        final double startRadius,
        final double borderDistance)
    {
        
        // angleStep = 0.8 * angleSpan^2 / (2 * pi * r), so neighbouring samples lie about 1.96 px
        // apart on the arc whatever r is. Example: r = 10 gives about 0.196 rad. At r = 0 the step
        // is infinite and only the centre is tested.
        final double arcLength = 2 * Math.PI * startRadius;
        final double arcSegments = arcLength / this.angleSpan;
        final double angleStep = 0.8d * this.angleSpan / arcSegments;
        
        final Point samplePoint = new Point(0,0);
        final ColorValue clr = new ColorValue();
        
        //try values left and right up to angle span
        for (double aOffset = 0;
             aOffset <= (this.angleSpan / 2);
             aOffset += angleStep)
             for (int sideChoice = -1; sideChoice < 2; sideChoice += 2)
             {
                 //left/right side and offset
                 final double angleRad = 
                     extraAngleRad + sideChoice * aOffset;
                 
                // sideChoice alternates -1 and +1, so angles nearest the heading are tried first.
                // Offset 0 is tested twice.
                final double px = center.x + startRadius * Math.cos(angleRad); 
                final double py = center.y + startRadius * Math.sin(angleRad);
                
                samplePoint.x = (int) Math.round(px);
                samplePoint.y = (int) Math.round(py);
                
                // Cheap tests run first: region and color, then disk uniformity over half the
                // expected width. Only then comes the costlier width measurement.
                if (searchRegion.contains(samplePoint) &&
                    this.colorMatcher.matches(this.referenceColor,
                        this.source.sample(samplePoint, clr))
                    //uniform enough check
                    && this.isDiskUniform(
                        samplePoint, borderDistance / 2) 
                 )
                 {
                     try
                     {
                         final double meas = 
                             this.measureWidth(samplePoint);
                 
                         // Accepted only strictly between 0.6 and 1.4 times the expected width.
                         // With a width of 0, nothing passes.
                         if (meas > borderDistance * 0.6 &&
                             meas < borderDistance * 1.4 )
                         return samplePoint;  
                     } catch (TraceException e)
                     {
                         //no usable width here, try the next sample
                     }
                 }
             }
        
        return null;
    }
    
    /**
     * True unless more than 15% of the disk's area in pixels mismatches, and pixels outside
     * searchRegion count as mismatches. Example: radius 4 gives round(50.27) = 50 pixels and a
     * threshold of round(7.5) = 8. Returns early once the threshold is passed.
     */
    private boolean isDiskUniform(final Point middle, final double radius)
    {
        final double errorPercent = 0.15d; //so noisy...
        
        final double area = Math.PI * radius * radius; 
        final int areaPixels = (int) Math.round(area);
        
        final int errorThreshold = (int) 
            Math.round(areaPixels * errorPercent);
        
        int errorPixels = 0;
        
        //midpoint circle algorithm, scanning the disk as horizontal lines
        int x = (int) Math.round(radius);
        int y = 0;
        int decision = -x;
        //whether the lines at +/-x still have to be scanned for the current x
        boolean scanOuterLines = true;
        final ColorValue clr = new ColorValue();
        
        while( y <= x )
        {
            errorPixels += countMismatches(middle, x, y, clr);
            if (errorPixels > errorThreshold) return false;
            
            // Row 0 is scanned once.
            if (y != 0)
            {
                errorPixels += countMismatches(middle, x, -y, clr);
                if (errorPixels > errorThreshold) return false;
            }
            
            // Rows at +/-x are scanned once per value of x; without the flag, each y step with
            // unchanged x would rescan them. x == y is skipped because the first pair already
            // covers that row.
            if (scanOuterLines && x != y)
            {
                errorPixels += countMismatches(middle, y, x, clr);
                if (errorPixels > errorThreshold) return false;
                
                errorPixels += countMismatches(middle, y, -x, clr);
                if (errorPixels > errorThreshold) return false;
                
                scanOuterLines = false;
            }
            
            decision += 2 * y + 1;
            y++;
            if (decision > 0)
            {
                decision += 2 - 2 * x;
                x--;
                scanOuterLines = true;
            }
                
        }
        
        return true;
    }
    
    
    /**
     * Counts mismatches on row middle.y + y from middle.x - x to middle.x + x inclusive, which is
     * 2x + 1 pixels.
     */
    private int countMismatches(final Point middle, 
        final int x, final int y, final ColorValue clr)
    {
        int cx; 
        int cy;
        
        int errorPixels = 0;
        
        final int sx = middle.x;
        final int sy = middle.y;
        
        //scan horizontally
        for (int lx = -x; lx <= x; lx++)
        {
            cx = lx + sx;
            cy = y + sy;
            errorPixels += mismatchAt(cx, cy, clr);
        }
        
        return errorPixels;
    }
    
    /**
     * 1 when (cx, cy) is outside searchRegion or not similar to the reference color, else 0.
     */
    private int mismatchAt(int cx, int cy, final ColorValue clr)
    {
        int errorPixels = 0;
        
        if (searchRegion.contains(cx, cy) &&
            this.colorMatcher.matches(this.referenceColor,
                this.source.sample(cx, cy, clr))
            ) 
        {
        }    
        else 
        {
            errorPixels = 1;
        }    
        
        return errorPixels;
    }
    
    
    
    
    /**
     * Uses the reference color and matcher set by trace, so it is only meaningful after trace has
     * run.
     */
    public final boolean isSimilar(int x, int y, ColorValue clr)
    {
        final int mismatch = mismatchAt(x,y, clr);
        if (mismatch == 0) return true;
        else return false;
    }
    
    /**
     * moves each data point closer to its neighbours. 
     * @param relativeFactor scales the averaging radius relative to half
     * the line width.
     */
    private static List smooth(List points, 
        float relativeFactor)
    {
        //average of all neighbours within the radius
        final List result = 
            new ArrayList();
        
        // Each output point is the mean of the point and all points within radius among indices i
        // - 50 to i + 49. When radius is above 0, the point itself enters twice, as the seed and
        // at j == i. Width 0 leaves a point unchanged. Output keeps size and order, and the input
        // is not modified.
        for (int i = 0; i < points.size(); i++)
        {
            final LinePoint p = 
                (LinePoint) points.get(i);
            
            double xSum = p.x;
            double ySum = p.y;
            int numPoints = 1;
            
            final float radius = p.width / 2.0f * relativeFactor;
            final int windowSize = 50;
            final int windowStart = Math.max(0, i - windowSize);
            final int windowEnd = Math.min(points.size(), i + windowSize);
            
            //smoothing filter
            for (int j = windowStart; j < windowEnd; j++)
            {
                final LinePoint n = (LinePoint) points.get(j);
                
                final double distance = p.distance(n);
                if (distance < radius)
                {
                    xSum += n.x;
                    ySum += n.y;
                    numPoints++;
                }
            }
            
            //preserve width
            result.add(new LinePoint(xSum / numPoints, ySum / numPoints, p.width));
        }
        
        return result;
    }
    
    /**
     * Keeps the first point, then each point farther than minDistance from the last kept one.
     * Example: x = 0..4 in steps of 1 with minDistance 1.5 keeps 0, 2 and 4. Index 0 is visited
     * again at distance 0, so it is not added twice while minDistance >= 0.
     */
    static List decimate ( List points, float minDistance )
    {
        final List filtered = new ArrayList();
        if ( points.isEmpty() ) return filtered;
        
        LinePoint last = (LinePoint) points.get(0);
        filtered.add( last );
        for (final Iterator it = points.iterator(); it.hasNext(); )
        {
            final LinePoint p = (LinePoint) it.next();
            final double distance = last.distance( p );
            if ( distance > minDistance ) 
            {
                filtered.add(p);
                last = p;
            }
        }
        
        return filtered;
    }


    /*
     * Trace the borders and find out if they are joined to a style
     * circle/oval line.
     */
    static BorderPair traceBorders(AutoLineDigitizer digitizer, Point start)
    {
        // Both traces start from the pair returned by findBorderPoints, ordered by
        // BorderPointComparator. [0] is traced with side -1 and [1] with side 1.
        final Point[] lineBorders = digitizer.findBorderPoints(digitizer.centroid(start, 
            digitizer.searchRadius), digitizer.searchRadius);
        if (lineBorders == null) 
            throw new TraceException("could not determine line border points");
        
        Arrays.sort ( lineBorders, new BorderPointComparator(digitizer) );
        
        final LinkedList leftBorder = new LinkedList();
        digitizer.traceBorder(leftBorder, lineBorders[0], Integer.MAX_VALUE, -1);
        
        final LinkedList rightBorder = new LinkedList();
        digitizer.traceBorder(rightBorder, lineBorders[1], Integer.MAX_VALUE, 1);
        
        // isEqualCollection compares element counts, so the two walks are equal only if they
        // visited the same pixels equally often.
        final boolean separateBorders = !CollectionUtils.
            isEqualCollection(leftBorder, rightBorder);
        
        if (separateBorders)
        {
            BorderPair result = new BorderPair();
            result.separateBorders = true;
            
            result.paths[0][0] = (Point[]) leftBorder.
                toArray(new Point[leftBorder.size()]);
            result.paths[0][1] = (Point[]) rightBorder.
                toArray(new Point[rightBorder.size()]);
            
            // The arrays for paths[0] are copied before reversing, so the reversal affects only
            // paths[1].
            Collections.reverse(leftBorder);
            Collections.reverse(rightBorder);
            
            result.paths[1][0] = (Point[]) leftBorder.
                toArray(new Point[leftBorder.size()]);
            result.paths[1][1] = (Point[]) rightBorder.
                toArray(new Point[rightBorder.size()]);
            
            return result;
        }
        else
        {
            final PointRing pr = new PointRing(leftBorder);

            final int[] nearest = new int[2];
            nearest[0] = pr.nearestIndex(lineBorders[0]);
            nearest[1] = pr.nearestIndex(lineBorders[1]);

            // Index distance around the ring, taken the shorter way. Example: indices 3 and 97 on
            // 100 points give 6.
            final int ringDistance = Math.min( Math.abs(nearest[0] - nearest[1]),
                pr.points.length - Math.abs(nearest[0] - nearest[1]) );

            if (ringDistance < 6) nearest[1] = pr.findCorrespondingIndex(nearest[0]);
            else nearest[1] = pr.nearestIndexInRange(nearest[0], nearest[1], 5);
            
            BorderPair result = new BorderPair();
            result.separateBorders = false;
            
            // paths[k][1] is paths[k][0] reversed. paths[0] takes subPath with step 1 and paths[1]
            // with step -1.
            result.paths[0][0] = pr.subPath(nearest[0], nearest[1], 1);
            result.paths[0][1] = new Point[result.paths[0][0].length];
            for (int i = 0; i < result.paths[0][0].length; i++)
            {
                result.paths[0][1][result.paths[0][0].length - 1 - i] =
                    result.paths[0][0][i];
            }
            
            result.paths[1][0] = pr.subPath(nearest[0], nearest[1], -1);
            result.paths[1][1] = new Point[result.paths[1][0].length];
            for (int i = 0; i < result.paths[1][0].length; i++)
            {
                result.paths[1][1][result.paths[1][0].length - 1 - i] =
                    result.paths[1][0][i];
            }
            
            return result;
        }
    }
    
    /*
     * joins two traced segments (the first one reversed), smooths
     * the result and thins it out to the configured point spacing
     */
    static List joinSegments(AutoLineDigitizer digitizer, 
        List segment1, List segment2)
    {
        // segment1 is reversed and placed before segment2, so [A1, A2] and [B1, B2] give [A2, A1,
        // B1, B2]. The result is smoothed twice (radius factor 1, then 0.5) and thinned to
        // pointSpacing. Inputs are not modified.
        final List sum = new ArrayList(
            segment1.size() + segment2.size());
        
        //reverse first half
        for ( int i = segment1.size() - 1; i >= 0; i--  )
            sum.add( segment1.get( i ) );
        
        //2nd half
        sum.addAll( segment2 );

        List smoothed = smooth(sum, 1.0f);
        smoothed = smooth(smoothed, 0.5f);

        return decimate(smoothed, digitizer.pointSpacing);
    }

    
    /*
     * adds a segment to an existing line. Returns whether the new
     * segment's direction of coordinates has been turned in order to
     * fit 
     */
    static boolean appendSegment(AutoLineDigitizer digitizer, 
        Deque line,
        List segment, 
        boolean first)
    {
        // first chooses the end: true adds at the front of line, false at the back. The segment is
        // turned so that its end nearer the line's end sits next to it, and equal distances count
        // as turned. Returns true when turned, meaning the new outer end is segment index 0.
        boolean flipped = false;
        
        if (segment.size() <= 0)
            throw new TraceException("new line segment is empty");
        if (line.size() <= 0)
            throw new TraceException("line sum is empty");
        
        if ( first )
        {
            //orientation doesn't matter in sum. orientate upcoming
            //segments according to sum
            final LinePoint pFirstSegment = (LinePoint) line.getFirst();
            final double aFirstToFirst = 
                pFirstSegment.distance( (Data) segment.get(0) );
            final double aFirstToLast = 
                pFirstSegment.distance( (Data) segment.get(segment.size()-1) );
            if ( aFirstToFirst < aFirstToLast )
            {
                flipped = false;
                // addFirst in index order leaves index 0 next to the old front and index n-1
                // outermost.
                for ( int i = 0; i < segment.size(); i++  )
                    line.addFirst( segment.get( i ) );
            }
            else //turn segment around. first segment is the one we
                 //already have in the sum
            {
                flipped = true;
                for ( int i = segment.size() - 1; i >= 0; i--  )
                    line.addFirst( 
                        (LinePoint) segment.get( i ) );
            }
        }
        else //append for subsequent segments
        {
            final LinePoint pLastSegment = (LinePoint) line.getLast();
            final double aLastToFirst = 
                pLastSegment.distance( (Data) segment.get(0) );
            final double aLastToLast = 
                pLastSegment.distance( (Data) segment.get(segment.size()-1) );
            if ( aLastToFirst < aLastToLast )
            {
                flipped = false;
                for ( int i = 0; i < segment.size(); i++  )
                    line.addLast( segment.get( i ) );
            }
            else //orientate segment so it can be appended in order
            {
                flipped = true;
                for ( int i = segment.size() - 1; i >= 0; i--  )
                    line.addLast( 
                        (LinePoint) segment.get( i ) );
            }
        }
            
        return flipped;
    }

    /**
     * Sum of distances between consecutive points; fewer than 2 points give 0. Example: (0,0),
     * (3,4), (3,10) gives 5 + 6 = 11.
     */
    static double lineLength(AutoLineDigitizer digitizer, List segment)
    {
        if (segment.size() < 2) return 0f;
        
        double length = 0f;
        LinePoint last = (LinePoint) segment.get(0);
        
        for (final ListIterator it = 
                segment.listIterator(1); it.hasNext(); )
        {
            final LinePoint p = (LinePoint) it.next();
            
            length += p.distance( last );
            last = p;
        }
        
        return length;
    }
    
    static double averageWidth(AutoLineDigitizer digitizer, List segment)
    {
        final DescriptiveStatistics statistics = new DescriptiveStatistics();
        
        for (final Iterator it = 
                segment.iterator(); it.hasNext(); )
        {
            final LinePoint p = (LinePoint) it.next();
            statistics.addValue( p.width );
        }
        
        return statistics.getPercentile(50.0);
    }
    
    /**
     * Never continues when stopOnDivergence is off, or on COLOR_MISMATCH or MAX_POINTS_REACHED.
     * Otherwise it continues when the segment is shorter than minSegmentLength or on
     * BORDER_DIVERGE. A null result leaves only the length test.
     */
    static boolean shouldContinue(
        AutoLineDigitizer digitizer, 
        double segmentLength,
        TraceResult result)
    {
        if (!digitizer.stopOnDivergence) return false;

        //something's got wrong, maybe maxPoints has been exceeded
        if (result == TraceResult.COLOR_MISMATCH || 
            result == TraceResult.MAX_POINTS_REACHED) //
                return false;

        if (segmentLength < digitizer.minSegmentLength || result == TraceResult.BORDER_DIVERGE) return true;

        return false;
    }
}
