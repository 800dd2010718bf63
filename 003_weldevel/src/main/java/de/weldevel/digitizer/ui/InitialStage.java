/*
 * Enumeration with a single constant, Init, built with the value 0.
 */
package de.weldevel.digitizer.ui;

public enum InitialStage {
    Init(0);

    InitialStage(final int value) {
    }
}
