/*
 * Ignores every event it receives; the canvas passed in is not kept.
 */
package de.weldevel.digitizer.ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class EmptyListener implements Listener {

	EmptyListener(ImageCanvas canvas) {}
	@Override
	public final void handleEvent(Event event) {}
}
