package de.weldevel.digitizer;

import java.util.Comparator;

/**
 * Sortiert nach dem Sortierwert der Daten und berücksichtigt das Vorz. für 
 * auf- und absteigend
 *
 */
final class DataComparator implements Comparator {
    /**
     * Expected to be 1 for ascending or -1 for descending; any other value scales the result.
     */
    private int sign; 
    
	DataComparator(int sign) {
	    this.sign = sign;
	}
	
    @Override
    public final int compare(Object o1, Object o2) {
        // Equal sort values compare as 0 whatever the sign, so ties keep their order in a stable
        // sort.
        if ( ((Data)o1).getSortValue() == ((Data)o2).getSortValue() ) {
            return 0;
        }
        return ((Data)o1).getSortValue() < ((Data)o2).getSortValue() ? -sign : sign;
    }
}
