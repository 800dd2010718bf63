/*
 * Checked exception raised during symbol extraction, carrying a reason.
 */
package de.weldevel.digitizer.auto;

public final class SearchException2 extends Exception {
	
	public SearchException2() {
		super();
	}

	public SearchException2(String msg) {
		super(msg);
	}
}
