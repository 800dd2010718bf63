package de.weldevel.digitizer.ui;

import java.util.GregorianCalendar;

import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Listener for the ok button of the dialog to enter the
 * value of a calibration point.
 */
final class DateTimeOkListener implements Listener {

	private DateTime date;
	private DateTime time;
	private AxisDateTimeDialog dialog;
	
	DateTimeOkListener(AxisDateTimeDialog dialog, DateTime date, DateTime time) {
		this.dialog = dialog;
		this.date = date;
		this.time = time;
	}

	@Override
	public final void handleEvent(Event event) {
		// save entered date and time
		dialog.result = null;
		// DateTime months are zero-based like GregorianCalendar's, so getMonth() passes through
		// unchanged. The default time zone is used.
		GregorianCalendar c = new GregorianCalendar(date.getYear(), date.getMonth(), date.getDay(), time.getHours(), time.getMinutes(), time.getSeconds());
		// Stored as a Double of epoch milliseconds, so it fits the Number result used by the value
		// dialog.
		dialog.result = (double) c.getTimeInMillis();
		
		// dispose the dialog (returning the value)
		if (dialog.result != null) dialog.shell.dispose();
	}
}
