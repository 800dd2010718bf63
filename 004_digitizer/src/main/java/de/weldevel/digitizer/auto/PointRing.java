package de.weldevel.digitizer.auto;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Point;

import de.weldevel.digitizer.DataExporter;

/**
 * Stellt einen Kreis-Array aus Point-Klassen dar.
 * Anfang und Ende sind "miteinander verbunden"
 * und der Zugriff über ganze Zahlen, die ggf. ins Negative
 * oder über die Randgrenzen hinaus gehen, ist
 * wohldefiniert.
 * 
 */
public final class PointRing {
    /**
     * Shared as given, without a copy; all index arithmetic below assumes a non-empty array.
     */
    Point [] points;
    
    public PointRing(List ptList) {
        points = new Point[ptList.size()];
        points = (Point []) ptList.toArray(points);
    }
   
    /** sucht nach dem Nachbarn mit geringstem Abstand
     * 
     * @param p Bezugspunkt
     * @return Index des nächsten Punktes
     */
    public final int nearestIndex(Point p) {
        double distMin = Double.MAX_VALUE;
        // Ties keep the first index because the comparison is strict; an empty ring returns 0.
        int minDistIndex = 0;

        for (int k=0; k<points.length; k++) {
            double dist = DataExporter.distance(p, points[k]);
            if (dist < distMin) {
                distMin = dist;
                minDistIndex = k;
            }
        }
        return minDistIndex;
    }
    
    /**
     * Ermittelt für einen gegebenen Startindex den Index,
     * der am nächsten ist ( 5 Pixel)
     * 
     * @param startIndex Index des Bezugspunktes
     * @param matchIndex Mitte des Suchbereichs
     * @param size wird nicht verwendet
     * @return Index des nächsten Punktes im Suchbereich
     */
    public final int nearestIndexInRange(int startIndex, int matchIndex, int size) {
        Point p = points[startIndex];
        double distMin = Double.MAX_VALUE;
        int minDistIndex = 0;
        
        // Checks the 11 wrapped indices matchIndex-5 .. matchIndex+5; on shorter rings some are
        // visited twice without effect.
        for (int k=matchIndex-5; k<=matchIndex+5; k++) {
            int pos = wrapIndex(k);
            double dist = DataExporter.distance(p, points[pos]);
            if (dist < distMin) {
                distMin = dist;
                minDistIndex = pos;
            }
        }
        return minDistIndex;
    }
    
    /**
     * Ermittelt zu einem gegebenen Index den zugehörigen Index 
     * für die andere Ecke 
     *  
     * @param startIndex Index des Bezugspunktes
     * @return Index auf der gegenüberliegenden Seite
     */
    public final int findCorrespondingIndex(int startIndex) {
        Point p = points[startIndex];
        
        int [] corners = new int[2];
        
        // Indize nach hinten und vorne zählen, maximum liegt auf der anderen Ecke
        for (int mode=0; mode<corners.length; mode++) {
            double distMax = 0;
    
            // nur halbe Kreisümfang nach beiden Seiten
            for (int k=0; k<points.length/2; k++) {
                int pos = wrapIndex( mode==0?startIndex+k:startIndex-k);
                
                double dist = DataExporter.distance(p, points[pos]);
                if (dist > distMax) {
                    distMax = dist;
                    corners[mode] = pos;
                }
            }
        }
        
        // Prüfen wo der kleinste Abstand dazwischen liegt
        double distMin = Double.MAX_VALUE;
        int pos;
        int minIndex = corners[0];
        int k = 0;
        
        // Walks forward from corners[0] and stops before corners[1]. If both are equal it returns
        // corners[0] at once.
        while (true) {
            pos = wrapIndex(corners[0]+k);
            
            if (pos == corners[1]) {
                break;
            }
            
            double dist = DataExporter.distance(p, points[pos]);
            if (dist < distMin) {
                distMin = dist;
                minIndex = pos;
            }
            
            k++;
        }
        return minIndex;
    }
    
    private int wrapIndex(int index) {
        int pos = 0;
        
        if (index < 0) {
            // Example with length 10: -3 gives 7 and -13 gives 7. The outer modulo keeps -10 at 0
            // rather than 10.
            pos = (points.length + index % points.length) % points.length;
        }
        else if (index > points.length-1) {
            // Example with length 10: 23 gives 3.
            pos = index % points.length;
        }
        else {
            pos = index;
        }
        return pos;
    } 
    
    /** kopiert Punkte von Index "from" bis Index "to"
     * 
     * @param from Startindex
     * @param to Endindex
     * @param step Schrittweite
     * @return die kopierten Punkte
     */
    public final Point [] subPath(int from, int to, int step) {
        ArrayList pointList = new ArrayList();
        
        // erster Punkt
        pointList.add(points[wrapIndex(from)]);
        
        // Example with length 10, from 8, to 2 and step 1: copies 8, 9, 0, 1, 2. With step 2 it
        // copies 8, 0, 2.
        int currIndex = wrapIndex(from + step);
        // Indizes bis "to" in Schrittrichtung; endet auch, wenn ein Schritt "to" überspringt
        int left = wrapIndex(step > 0 ? to - currIndex : currIndex - to);
        
        while (left > 0) {
            pointList.add(points[currIndex]);
            currIndex = wrapIndex(currIndex + step);
            // left can go below zero on the last step, which ends the loop without landing on
            // "to".
            left -= Math.abs(step);
        }
        
        // letzter Punkt
        pointList.add(points[wrapIndex(to)]);

        return (Point []) pointList.toArray(new Point[pointList.size()]);
    }
}
