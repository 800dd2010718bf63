/*
 * Outcomes of one line-tracing step, or OK while tracing continues.
 */
package de.weldevel.digitizer.auto;

public enum TraceResult {
    OK, 
    MAX_POINTS_REACHED, 
    LINE_END, 
    BORDER_DIVERGE, 
    COLOR_MISMATCH
}
