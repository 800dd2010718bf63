package de.weldevel.digitizer.swt;

/**
 * Tools to be used by the digitizer.
 */
public enum ToolMode {
    /**
     * StateMachine keeps its states in an EnumMap, so this order is their iteration order.
     */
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
    public static ToolMode[] copyValues() {
    	return values().clone();
    }
}
