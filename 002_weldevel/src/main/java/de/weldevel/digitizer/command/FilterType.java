package de.weldevel.digitizer.command;

/**
 * Axis a {@link FilterCommand} sets the scale of: TYPE_A is the x axis, TYPE_B the y axis.
 */
public enum FilterType {
	/**
	 * FilterCommand compares by identity; anything but TYPE_A means the y axis.
	 */
	TYPE_A,
	TYPE_B
}
