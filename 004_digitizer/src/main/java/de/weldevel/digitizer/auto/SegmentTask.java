/*
 * Traces one stretch of line as a fork/join task and extends it in both directions. It traces the
 * borders around start, runs a LineTracer over each of the two path sets, and joins both into one
 * smoothed segment. The segment goes into a deque that every task shares. The seed task forks a
 * forward task, runs the backward chain in its own thread, then waits for the forward one. Later
 * tasks attach at the head or tail given by first and then run one continuation synchronously.
 */
package de.weldevel.digitizer.auto;

import java.util.List;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.RecursiveAction;

import org.eclipse.swt.graphics.Point;

/**
 * serial digitization of a line segment in parallel computing
 */
final class SegmentTask extends RecursiveAction
{
    private AutoLineDigitizer digitizer;
    private Point start;
    private boolean first = true;
    private ConcurrentLinkedDeque results;
    private boolean firstSegment = false;
    private double lineWidth;
    private AutoLineDigitizer autoDigitizer;
    
    SegmentTask(
    	AutoLineDigitizer autoDigitizer, 
    	AutoLineDigitizer digitizer, 
    	Point start, 
    	boolean first, 
    	double expectedWidth,
    	ConcurrentLinkedDeque results)
    {
        this.autoDigitizer = autoDigitizer;
        this.digitizer = digitizer;
        this.start = start;
        this.first = first;
        this.lineWidth = expectedWidth;
        this.results = results;
        
        // Only a task built while the shared deque is empty counts as the seed. Every other task
        // is built after the seed has added its points.
        if (results.size() == 0)
        {
            this.firstSegment = true;
        }
    }

    @Override
    protected final void compute()
    {
        // paths[0] and paths[1] hold the border paths for the two directions along the line. Each
        // is traced separately and then joined.
        final BorderPair bp = AutoLineDigitizer.traceBorders(autoDigitizer, start);
        
        final List segment1 = 
            new LineTracer( 
                bp.paths[0], 
                bp.separateBorders, 
                15000,
                this.digitizer  ).trace();
        List segment2 = 
            new LineTracer( 
                bp.paths[1], 
                bp.separateBorders, 
                15000,
                this.digitizer  ).trace();
                        
        //line from 2 sides united
        final List segment3 = AutoLineDigitizer.joinSegments(autoDigitizer, segment1, segment2);
        
        // An empty joined segment ends this branch without extrapolating.
        if ( segment3.size() <= 0 ) return;
        
        // flipped records whether appendSegment reversed the segment. Later it picks which segment
        // end to extrapolate from.
        boolean flipped = false; 
        if ( this.firstSegment )
            results.addAll( segment3 );
        else
            flipped = AutoLineDigitizer.appendSegment(autoDigitizer, results, segment3, this.first);
        
        final double segmentLength = AutoLineDigitizer.lineLength(autoDigitizer, segment3);
        
        // A TraceException from extrapolation or from any descendant ends this branch quietly, and
        // points already added stay in results.
        try
        {
	        // Once the shared deque holds more than 15000 points, no further tasks are spawned.
	        if (results.size() > 15000) return;

	        if (this.firstSegment)
	        {
	            // The median width of the seed segment becomes the expected width that every
	            // descendant task receives.
	            lineWidth = AutoLineDigitizer.averageWidth(autoDigitizer, segment3);

	            SegmentTask taskFwd = null;
	            Point extraFwd = null;
	            Point extraBwd = null;

	            // shouldContinue gets no trace result here, so the decision rests on
	            // stopOnDivergence and the segment length.
	            if ( AutoLineDigitizer.shouldContinue(autoDigitizer, segmentLength, null) &&
	                 ( extraFwd = autoDigitizer.extrapolate(segment3, true, 40, this.lineWidth)) 
		                != null )
	            {
	                taskFwd = new SegmentTask( this.autoDigitizer, 
	                    digitizer, extraFwd, true, this.lineWidth, results );

	                // The forward branch runs asynchronously in the pool while the backward branch
	                // runs in this thread.
	                taskFwd.fork();
	            }

	            // The forward task is joined even when the backward chain throws, so no task still
	            // adds to results once the seed has returned.
	            try
	            {
	                if ( AutoLineDigitizer.shouldContinue(autoDigitizer, segmentLength, null) &&
	                     ( extraBwd = autoDigitizer.extrapolate(segment3, false, 40, this.lineWidth)) 
	                        != null )
	                {
	                     final SegmentTask taskBwd = new SegmentTask( this.autoDigitizer, 
	                         digitizer, extraBwd, false, this.lineWidth, results );

	                     taskBwd.compute();
	                }
	            }
	            finally
	            {
	                if ( taskFwd != null ) taskFwd.join();
	            }
	        }
	        else
	        {
	            Point extrapolated = null;

	            // Passing flipped as the first argument makes extrapolate start from the segment
	            // end that now sits at the outer end of the line. For example, an unflipped append
	            // at the tail extends from the segment's last point.
	            if ( AutoLineDigitizer.shouldContinue(autoDigitizer, segmentLength, null) &&
	                 ( extrapolated = autoDigitizer.extrapolate(
	                     segment3, flipped, 40, this.lineWidth)) != null )
	            {
	                final SegmentTask continuation = 
	                    new SegmentTask( this.autoDigitizer,
	                        digitizer, extrapolated, first, this.lineWidth, results );

	                // invoke runs the continuation and waits for it. Passing the same first keeps
	                // all descendants growing the same side of the deque.
	                continuation.invoke();
	            }
	        }
        
        }
        catch ( TraceException e ) {}
        
        return;
    }
    
    @Override
    public final String toString()
    {
        return "DigSegmentTask [first=" + first + ", start=" + start + ", firstSegment="
                + firstSegment + "]";
    }
}
