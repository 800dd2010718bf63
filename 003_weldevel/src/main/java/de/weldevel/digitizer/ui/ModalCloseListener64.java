/*
 * Stores SWT.YES as the host dialog's result before disposing its shell, so the answer is in place
 * when the dialog ends.
 */
package de.weldevel.digitizer.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class ModalCloseListener64 implements Listener
{
	private DialogHost dialog;

	ModalCloseListener64(DialogHost dialog)
	{
		this.dialog = dialog;
	}

	public final void handleEvent(Event e)
	{
		dialog.result = SWT.YES;
		dialog.shell.dispose();
	}
}
