/*
 * Stand-in for common.util.linalg.ops.MatrixMath of an outside linear-algebra library (not in the
 * tree, not on Maven Central). Written from 002 swt.DigitizerCanvas: matrix-vector product and
 * inverse of the 3x3 view transform, done by commons-math3.
 */
package common.util.linalg.ops;

import org.apache.commons.math3.linear.MatrixUtils;

import common.util.linalg.HomogeneousVector;
import common.util.linalg.Matrix3;
import common.util.linalg.MatrixFactory;
import common.util.linalg.VectorFactory;

public class MatrixMath {

    /** The product {@code m * v}. */
    public static HomogeneousVector multiply(Matrix3 m, HomogeneousVector v) {
        return VectorFactory.VectorFactoryImpl.fromArray(m.getMatrix().operate(v.getVector()).toArray());
    }

    /** The inverse of {@code m}; a singular matrix throws commons-math3's SingularMatrixException. */
    public Matrix3 invert(Matrix3 m) {
        Matrix3 result = MatrixFactory.MatrixFactoryImpl.create(3, 3);
        result.setElements(MatrixUtils.inverse(m.getMatrix()).getData());
        return result;
    }
}
