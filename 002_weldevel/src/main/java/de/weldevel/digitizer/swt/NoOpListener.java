/*
 * Listener that ignores every event; the canvas argument is not kept.
 */
package de.weldevel.digitizer.swt;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class NoOpListener implements Listener {

	NoOpListener(DigitizerCanvas canvas) {
	}

	@Override
	public final void handleEvent(Event event) {
	}

}
