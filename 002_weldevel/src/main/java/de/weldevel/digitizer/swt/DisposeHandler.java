/*
 * Dispose listener that asks the registration dialog to update its result as soon as the watched
 * widget is disposed.
 */
package de.weldevel.digitizer.swt;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

final class DisposeHandler implements DisposeListener
{
	private RegistrationDialog window;
	
	DisposeHandler( RegistrationDialog pwindow ) { window = pwindow; }

	public final void widgetDisposed( DisposeEvent event ) { window.updateResult(); }
}
