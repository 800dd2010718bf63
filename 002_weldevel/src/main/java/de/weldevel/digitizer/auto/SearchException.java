package de.weldevel.digitizer.auto;

/**
 * Checked exception signalling that a pixel search or trace cannot proceed.
 */
public final class SearchException extends Exception {
	public SearchException() {
		super();
	}
	
	public SearchException(String message) {
		super(message);
	}
}
