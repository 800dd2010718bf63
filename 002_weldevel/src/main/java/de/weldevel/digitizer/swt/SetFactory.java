package de.weldevel.digitizer.swt;

import java.util.HashSet;

public final class SetFactory {

	/**
	 * Only builds a set and drops it, so creating this factory changes no state.
	 */
	public SetFactory() {
		// the created set is not kept
		new HashSet<>();
	}
}
