/*
 * Stand-in for common.util.linalg.HomogeneousVector of an outside linear-algebra library (not in
 * the tree, not on Maven Central). Written from 002 swt.DigitizerCanvas: a point (x, y, 1) in
 * homogeneous coordinates, held in a commons-math3 RealVector.
 */
package common.util.linalg;

import org.apache.commons.math3.linear.RealVector;

public class HomogeneousVector {

    final RealVector vector;

    HomogeneousVector(RealVector vector) {
        this.vector = vector;
    }

    public double get(int index) {
        return vector.getEntry(index);
    }

    public RealVector getVector() {
        return vector;
    }
}
