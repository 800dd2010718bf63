package de.weldevel.digitizer.swt;

/**
 * Tools to be used by the digitizer.
 */
public enum DigitizeTool {
    SUPER,
    STOP ,
    XMIN,
    XMAX,
    YMIN,
    YMAX,
    TAKE_POINTS, 
    DELETE_POINTS,
    SEARCH_REGION,
    EXTRACT_MARKER,
    FIND_LINE;

    /**
     * Returns a copy, so callers cannot change a shared array.
     */
    public static DigitizeTool[] copyValues() {
    	return values().clone();
    }
}
