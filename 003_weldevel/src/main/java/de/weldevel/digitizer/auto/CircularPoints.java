/*
 * Treats a list of points as a closed ring whose indices wrap modulo its length. It answers
 * nearest-point, opposite-point and walk-along-the-ring queries. Every query is a linear scan,
 * using DataExporter.distance to compare points.
 */
package de.weldevel.digitizer.auto;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Point;

import de.weldevel.digitizer.DataExporter;

public final class CircularPoints {
    Point[] points;

    public CircularPoints(List list) {
        this.points = new Point[list.size()];
        this.points = ((Point[]) list.toArray(this.points));
    }

    /**
     * Returns the index of the stored point nearest the given one; ties keep the lower index, and
     * an empty ring yields 0.
     */
    public final int indexOf(Point point) {
        double minDistance = Double.MAX_VALUE;
        int nearest = 0;

        for (int j = 0; j < this.points.length; j++) {
            double distance = DataExporter.distance(point, this.points[j]);
            if (distance < minDistance) {
                minDistance = distance;
                nearest = j;
            }
        }
        return nearest;
    }

    /**
     * Scans the 11 ring positions from center-5 to center+5, wrapping past either end, and returns
     * the one nearest points[index].
     */
    public final int adjustIndex(int index, int center, int reserved) {
        Point origin = this.points[index];
        double minDistance = Double.MAX_VALUE;
        int nearest = 0;

        for (int j = center - 5; j <= center + 5; j++) {
            int k = wrap(j);
            double distance = DataExporter.distance(origin, this.points[k]);
            if (distance < minDistance) {
                minDistance = distance;
                nearest = k;
            }
        }
        return nearest;
    }

    /**
     * Finds the farthest point within half the ring going forward and going backward. It then
     * walks forward from the forward extreme and returns the point nearest the origin, stopping
     * before the backward extreme. If both extremes coincide, the forward extreme is returned.
     */
    public final int oppositeIndex(int index) {
        Point origin = this.points[index];
        int half = this.points.length / 2;
        int[] extremes = new int[2];

        // farthest point going forward (0) and backward (1) over half the ring
        for (int j = 0; j < 2; j++) {
            double maxDistance = 0.0D;

            for (int k = 0; k < half; k++) {
                int m;
                if (j == 0)
                    m = index + k;
                else {
                    m = index - k;
                }

                int n = wrap(m);
                double distance = DataExporter.distance(origin, this.points[n]);
                if (distance > maxDistance) {
                    maxDistance = distance;
                    extremes[j] = n;
                }
            }

        }

        double minDistance = Double.MAX_VALUE;
        int nearest = extremes[0];

        int k = 0;
        while (true) {
            int n;
            n = wrap(extremes[0] + k);
            if (n == extremes[1]) {
                break;
            }

            double distance = DataExporter.distance(origin, this.points[n]);
            if (distance < minDistance) {
                minDistance = distance;
                nearest = n;
            }
            k++;
        }

        return nearest;
    }

    /**
     * E.g. length 10 maps -3 to 7 and 12 to 2.
     */
    private int wrap(int index) {
        // A negative remainder is lifted by adding the length before the final modulo; e.g. length
        // 10 maps -13 via -3 to 7.
        if (index < 0) {
            return (this.points.length + index % this.points.length) % this.points.length;
        }

        if (index > this.points.length - 1) {
            return index % this.points.length;
        }

        return index;
    }

    /**
     * Collects points from index from to index to, stepping by step, with both endpoints included.
     * E.g. length 10, from 8, to 1, step 1 gives indices 8, 9, 0, 1. When from equals to with step
     * 1, the whole ring is walked and the endpoint appears twice.
     */
    public final Point[] path(int from, int to, int step) {
        ArrayList path = new ArrayList();
        path.add(this.points[wrap(from)]);

        for (int i = wrap(from + step); i != wrap(to); i = wrap(i + step)) {
            path.add(this.points[i]);
        }

        path.add(this.points[wrap(to)]);

        Point[] result = new Point[path.size()];

        result = (Point[]) path.toArray(result);
        return result;
    }
}
