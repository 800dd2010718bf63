/*
 * Dialog base class that can move a shell so it sits centered over the dialog's parent shell. The
 * position is adjusted against the display's client area before it is applied.
 */
package de.weldevel.digitizer.swt;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Shell;

import de.weldevel.digitizer.DataExporter;

public class CenteredDialog extends Dialog
{
	public CenteredDialog( Shell s, int style ) { super(s, style); }
	
	public final void centerOn(Shell parent) {
		if (getParent() != null) {
			Rectangle p = getParent().getBounds();
			Rectangle bounds = parent.getBounds();
			// Example: dialog parent at x=100 with width 800 and a shell of width 200 gives x =
			// 100 + 400 - 100 = 400. The same formula gives y.
			bounds.x = p.x + p.width / 2 - bounds.width / 2;
			bounds.y = p.y + p.height / 2 - bounds.height / 2;
			DataExporter.clampRectangle(parent.getDisplay().getClientArea(), bounds);
			parent.setLocation(bounds.x, bounds.y);
		}
	}
}
