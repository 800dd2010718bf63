package de.weldevel.config;

/**
 * holds a global flag
 */
public final class Flags {
	/**
	 * Mutable global shared by every user of this class; it starts out false.
	 */
	public static boolean enabled = false;
}
