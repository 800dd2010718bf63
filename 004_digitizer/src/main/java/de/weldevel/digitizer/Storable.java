package de.weldevel.digitizer;

import java.io.Serializable;

/**
 * Marker-Interface zum Serialisieren
 */
public interface Storable extends Serializable {}
