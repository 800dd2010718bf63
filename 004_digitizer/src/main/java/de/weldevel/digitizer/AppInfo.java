package de.weldevel.digitizer;

/**
 * Kapselt die Programminformationen
 */
final public class AppInfo {
	/**
	 * Plain mutable static fields, so any code can reassign these texts at runtime.
	 */
	public static String name = "DigitizeIt";
	public static String version = "2.0.6";
	/**
	 * Holds a line break, so it shows as two lines.
	 */
	public static String copyright 	= "© M. Muster 2001 - 2014\nsupport@vendor.example";
}
