/*
 * Stand-in for common.util.linalg.MatrixFactory of an outside linear-algebra library (not in the
 * tree, not on Maven Central). Written from 002 swt.DigitizerCanvas
 * ({@code MatrixFactory.MatrixFactoryImpl.create(3, 3)}); builds on commons-math3.
 */
package common.util.linalg;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;

public interface MatrixFactory {

    final class MatrixFactoryImpl {

        private MatrixFactoryImpl() {
        }

        /** A zero matrix of the given size (the callers ask for 3x3). */
        public static Matrix3 create(int rows, int columns) {
            return new Matrix3(new Array2DRowRealMatrix(rows, columns));
        }
    }
}
