package de.weldevel.digitizer.auto;

import de.weldevel.digitizer.Data;

/**
 * Repräsentiert einen Pixel, an dem eine Linie verfolgt wurde. 
 * 
 *
 */
public class LinePoint extends Data {
	/**
	 * Set by LineTracer to the distance between the two border points this point lies between.
	 */
	float width;
	
	/**
	 * 
	 * @param x	Pixelposition x 
	 * @param y Pixelposition y 
	 * @param width	Die ungefähre Liniendicke am LinePoint
	 */
	public LinePoint(double x, double y, float width) {
		// Coordinates are pixel-based and may carry the +0.5 centre offset added by LineTracer.
		super(x, y);
		this.width = width;
	}
}
