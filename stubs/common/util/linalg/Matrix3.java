/*
 * Stand-in for common.util.linalg.Matrix3 of an outside linear-algebra library (not in the tree,
 * not on Maven Central). Written from 002 swt.DigitizerCanvas: a 3x3 matrix (affine view
 * transform in homogeneous coordinates), held in a commons-math3 RealMatrix.
 */
package common.util.linalg;

import org.apache.commons.math3.linear.RealMatrix;

public class Matrix3 {

    final RealMatrix matrix;

    Matrix3(RealMatrix matrix) {
        this.matrix = matrix;
    }

    /** Copies the rows of {@code values} into this matrix. */
    public void setElements(double[][] values) {
        matrix.setSubMatrix(values, 0, 0);
    }

    public RealMatrix getMatrix() {
        return matrix;
    }
}
