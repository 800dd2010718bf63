package de.weldevel.digitizer.auto;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.swt.graphics.Point;

import de.weldevel.digitizer.DataExporter;

/**
 * Folgt einer Linie, wo immer dort ein Pixel ist. Es wird angenommen,
 * dass die Linie ein bestimmtes Muster hat und dadurch die nächsten Pixel
 * am ehesten in diesem bestimmten Bereich zu finden sind. Außerhalb dieser
 * Bereiche ist die Intension der Linienverfolgung beendet (z.B. Kreuzung
 * anderer Linien).
 *  
 * 
 */
final public class LineTracer {
	// Grenzen einer Linie, die verfolgt werden soll
    private Point [][] borders;
    
    // Breite des Suchfensters in Pixel
    private int searchWindow = 50;
    
    // Ergebnis der LinienVerfolgung
    private LinkedList traced;
    
    // gleitende durchschnittliche Standard-Länge
    private lib.numeric.stats.series.running.mean.RunningMean lengthModel;
    
    // durchschnittliche Schrittlänge
    private double averageStep = 0;
    
    // maximale Abweichung vom Pfad
    private double maxDeviation = 0;
    /**
     * Minimum distance between paired border points. Pairs closer than this count as misses, like
     * pairs farther than maxDeviation.
     */
    private double minDeviation = 0;
    
    // Linie soll geschlossen sein
    private boolean closed = false;

    // maximale Anzahl zu erzeugender Punkte
    private int maxPoints;
    
    // verfolgte Linie darf nicht von farbe abweichen
    private ValueDialog colorMatcher;
    
    /**
     * Verfolgt eine Linie mit konstanter Farbe innerhalb der gegebenen 
     * Grenzen und maximal soviel Punkten
     * 
     * @param borders zwei Linien, die die Suchgrenzen definieren
     * @param closed  ob die Linie geschlossen ist
     * @param maxPoints wird ignoriert, es gilt fest 15000
     * @param colorMatcher prüft die Farbe der verfolgten Punkte
     */
    public LineTracer(Point [][] borders, boolean closed, int maxPoints, 
            ValueDialog colorMatcher) {
        this.borders = borders;
        this.closed = closed;
        // Always 15000; the constructor argument has no effect.
        this.maxPoints = 15000;
        this.colorMatcher = colorMatcher;
    }
	
    /**
     * Verfolgt die Linie, die von "borders" beschrieben wird
     * 
     * @return die verfolgten Punkte
     */
	public final List trace() {
        // Fresh list on every call, so earlier results are not appended to.
        traced = new LinkedList();
        lengthModel = new lib.numeric.stats.series.running.mean.RunningMean();
        
        // Längen-Schätzung mit dem Abstand am Anfang initialisieren
        double distStart = DataExporter.distance(borders[0][0], borders[1][0]);
        lengthModel.add(distStart);
	        
        // The accepted distance band comes from the first pair only and stays fixed for the whole
        // trace.
        averageStep = distStart;
	    if (averageStep < 2) {
	        // Example: a start distance of 1 gives a band of 0 to 2.5.
	        maxDeviation = 2.5 * Math.max(1, averageStep);
	        minDeviation = 0;
	    } 
	    else if (averageStep < 3) {
	        // Example: 2.5 gives a band of 1 to 5.
	        maxDeviation = 2 * averageStep;
	        minDeviation = 1;
	    }
	    else if (averageStep < 5) {
	        // Example: 4 gives a band of 1.6 to 7.2.
	        maxDeviation = 1.8 * averageStep;
	        minDeviation = averageStep * 0.4;
	    }  
	    else {
	        // Example: 10 gives a band of 6.6 to 17.
	        maxDeviation = 1.7 * averageStep;
	        minDeviation = averageStep * 0.66;
	    }
	    
	    // Starts with both lines at index 0. Wrap detection is on only at this top level.
	    traceLine(this.borders, new int[]{0, 0}, true, 
	            maxPoints);
	    
        return traced;
    }

	/**
	 * Sukzessives Verfolgen der Linie nach Kriterium minimaler Schrittweite
	 * 
	 * Ergebnis wird direkt in traced eingefügt
	 * 
	 * @param lines Linienversatz, in dem wir uns gerade befinden
	 * @param indizes Einsprungstelle, an der wir uns gerade befinden.
	 * @param wrapDetect bei New Border erst prüfen, ob wir eine Linie 
	 *                      überspringen
	 * @param maxPoints	maximale Anzahl neuer Punkte, die ermittelt werden dürfen	
	 *                      
	 * @return Grund für das Ende der Verfolgung
	 */
	private TraceResult traceLine(Point [][] lines, int [] indizes, 
	        boolean wrapDetect, int maxPoints) {
	    
        int [] n = new int[2];			// neuer Index
        int [] last = new int[2];		// zuletzt angesteuerter Index
        
        // Startpunkte
	    n[0] = indizes[0];
	    n[1] = indizes[1];
	    
	    // Zwischenergebnis in Schleife
	    ColorSample colorSample = new ColorSample();
	    TraceResult traceResult;
	    
	    int pointCount = 0;
	    int adjacentCount = 0;
	    int nonSuccessCount = 0;
	    
	    // Each pass advances one index on lines[0] and pairs it with the nearest point ahead on
	    // lines[1]. The partner index never moves backwards.
	    while (true) {
            last[0] = n[0];
            last[1] = n[1];
            
            Point p = lines[0][n[0]];

            // neue Indizes finden, die am nähesten zu der anderen Linie sind
            // im Bereich von n[1] bis n[1] + searchWindow

            int startSearch = Math.max( 0, n[1] );
            
            int endSearch = 0;
            
            if ( closed ) {
                endSearch = Math.min( lines[1].length, 
                        n[1]+searchWindow );		
            }
            else { 
                 // nicht geschlossene Bereiche: Datenende oder anderer Bereich abwarten
                 int remaining = lines[1].length -  (int) Math.ceil(averageStep) - n[0] - n[1]; 
                 // Example: 200 points, averageStep 4, n = {50, 40} gives remaining 106 and a
                 // window of min(53, 50) = 50. A negative window leaves the search empty.
                 int halfRemaining = remaining/2;
                 int window = Math.min( halfRemaining, searchWindow );
                 
                 endSearch = Math.min( lines[1].length, n[1]+window );		
            }
            
            double distMin = Double.MAX_VALUE;
            // leeres Suchfenster: Partnerindex bleibt, das Paar zählt als Fehltreffer
            int minDistIndex = startSearch;
            
            // kleinsten Abstand suchen
            for (int k=startSearch; k<endSearch; k++) {
                double dist = DataExporter.distance(p, lines[1][k]);

                if (dist < distMin) {
                    distMin = dist;
                    minDistIndex = k;
                }
            }

            // Records whether the partner stayed put. A run of such points is what discardPoints
            // removes when the trace stops.
            boolean sameIndex = n[1] == minDistIndex;
            n[1] = minDistIndex;

            traceResult = TraceResult.OK;
            // Zwischenpixel auf dem anderen Pfad mitnehmen, wenn nötig
            
            if ( n[1] > last[1] + 1 && wrapDetect) {
                Point [][] swapped = new Point[2][];
                swapped[0] = lines[1];
                swapped[1] = lines[0];
                
                int [] subStart = new int[] {last[1]+1, last[0]};
                int subCount = n[1]-(last[1]+1);
                traceResult = traceLine(swapped, subStart, false, subCount);
            }
      
            // Only pairs inside the band produce a point; others count toward nonSuccessCount.
            if ( minDeviation <= distMin && distMin <= maxDeviation ) {
                // dazwischen suchen
                Point matchPoint = lines[1][minDistIndex];
                
                // The +0.5 puts the midpoint on pixel centres, and floor below maps it back to the
                // pixel to test.
                double midX = p.x +  0.5 + (matchPoint.x-p.x)/2.0; 
                double midY = p.y +  0.5 + (matchPoint.y-p.y)/2.0;
                
                LinePoint linePoint = new LinePoint(midX, 
                        midY, (float)distMin);  
                
                // wenn wir eine andere Linie kreuzen drehen wir ab
                if (!this.colorMatcher.matches((int)Math.floor(linePoint.x), 
                        (int)Math.floor(linePoint.y), colorSample)) {
                    // keine Veränderung mehr an traced vornehmen, Chain abbrechen
                    // wir entfernen die Punkte von der aktuellen Chain
                    // deren Indizes zu dicht nebeneinander liegen
                    
                    discardPoints(adjacentCount);
                    
                    // Trailing points that shared one partner index are dropped before the trace
                    // stops.
                    return TraceResult.COLOR_MISMATCH;
                }    
                
                traced.addLast(linePoint);
    
                pointCount++;
                nonSuccessCount = 0;
                
                // Punkte in Folge zählen, bei denen sich der Index auf der
                // anderen Linie nicht geändert hat
                adjacentCount = sameIndex ? adjacentCount+1 : 0;
            }
            else {
                // Abweichung zu groß
                nonSuccessCount++;
                
                // Closed lines stop at the first miss. Open lines stop only after 51 misses in a
                // row.
                if (closed || nonSuccessCount > 50) {
                    discardPoints(adjacentCount);
                    return TraceResult.BORDER_DIVERGE;
                }
            }
            
            // The sub-trace result is checked only after this pair's own point has been handled,
            // so that point stays in traced.
            if (traceResult == TraceResult.BORDER_DIVERGE 
                    || traceResult == TraceResult.COLOR_MISMATCH) {
                return traceResult;
            }
            
            // noch mehr Punkte?
            if (pointCount == maxPoints) {
                 return TraceResult.MAX_POINTS_REACHED;
            }
            
            if ( closed ) {
                // Ends when either line reaches its last index, so the trace never reads past
                // either array.
                if ( n[0] >=  lines[0].length-1 ||
                     n[1] >=  lines[1].length-1) {
                    return TraceResult.LINE_END;
                }
            }
            else {
                // nicht geschlossene Bereiche: Datenende oder anderer Bereich abwarten
                int remaining = lines[0].length -  (int) Math.ceil(averageStep) - n[0] - n[1]; 
                double halfRemaining = remaining/2.0;
                
                // Open lines end while a few points still remain; remaining shrinks by at least
                // one each pass as n[0] grows.
                if ( halfRemaining < 3) {
                    return TraceResult.LINE_END;
                }
            }
            n[0]++;
	    }
	}
	
    /**
     * Removes at most indexCount points from the tail and stops early once the list is empty.
     */
    private void discardPoints(int indexCount) {
        for (int i=0; i < indexCount && !traced.isEmpty(); i++) {
            traced.removeLast();
        }
    } 
}
