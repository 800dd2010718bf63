/*
 * Lists the eleven tool modes; copyValues returns a cloned array of them.
 */
package de.weldevel.digitizer.ui;

public enum ToolMode {
    // @formatter:off
    SUPER, STOP, XMIN, XMAX, YMIN, YMAX, TAKE_POINTS, DELETE_POINTS, SEARCH_REGION, EXTRACT_MARKER, FIND_LINE;
    // @formatter:on

    public static ToolMode[] copyValues() {
        return ToolMode.values().clone();
    }
};
