/*
 * Orders Data objects by x, multiplying the result by direction: 1 sorts ascending, -1 descending,
 * and 0 treats all points as equal.
 */
package de.weldevel.digitizer;

import java.util.Comparator;

/**
 * Comparator class for sort dataset
 */
final class DataPointComparator implements Comparator {
    private int multiplicator;
    DataPointComparator( int direction ) {
        this.multiplicator = direction;
    }
    @Override
    public final int compare( Object dp1, Object dp2 ) {
        if( ((Data)dp1).x == ((Data)dp2).x )
            return 0;
        else if( ((Data)dp1).x < ((Data)dp2).x )
            return -multiplicator;
        else
            return multiplicator;
    }
}
