/*
 * Base for dialogs that build their own shell and place it over the centre of the parent window.
 * createShell must run before the shell field is used.
 */
package de.weldevel.digitizer.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Shell;

import de.weldevel.digitizer.DataExporter;

public class CenteredDialog extends Dialog
{
	private int style = 0;

	protected Shell shell;

	public CenteredDialog(Shell parent, int style)
	{
		super(parent, style);
		// Keeps only the modality bits of the style; createShell adds DIALOG_TRIM to them.
		this.style = style & (SWT.PRIMARY_MODAL | SWT.APPLICATION_MODAL | SWT.SYSTEM_MODAL | SWT.SHEET);
	}

	final void createShell()
	{
		this.shell = new Shell(getParent(), SWT.DIALOG_TRIM | style);
		shell.setText(getText());
	}

	public final void centerOnParent(Shell shell)
	{
		if (getParent() != null) {
			Rectangle bnds = getParent().getBounds();
			Rectangle shellBounds = shell.getBounds(); 
			// e.g. parent at x=100 with width 800 and a shell 300 wide gives x = 100 + 400 − 150 =
			// 350; the bounds are then clamped to the display's client area.
			shellBounds.x = bnds.x + (bnds.width / 2 - shellBounds.width / 2);
			shellBounds.y = bnds.y + (bnds.height / 2 - shellBounds.height / 2);
			DataExporter.clampRectangle(shell.getDisplay().getClientArea(), shellBounds);
			shell.setLocation(shellBounds.x, shellBounds.y);
		}
	}
}
