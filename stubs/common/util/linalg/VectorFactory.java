/*
 * Stand-in for common.util.linalg.VectorFactory of an outside linear-algebra library (not in the
 * tree, not on Maven Central). Written from 002 swt.DigitizerCanvas
 * ({@code VectorFactory.VectorFactoryImpl.fromArray(double[])}); builds on commons-math3.
 */
package common.util.linalg;

import org.apache.commons.math3.linear.ArrayRealVector;

public interface VectorFactory {

    final class VectorFactoryImpl {

        private VectorFactoryImpl() {
        }

        /** A vector holding a copy of the given values. */
        public static HomogeneousVector fromArray(double[] values) {
            return new HomogeneousVector(new ArrayRealVector(values));
        }
    }
}
