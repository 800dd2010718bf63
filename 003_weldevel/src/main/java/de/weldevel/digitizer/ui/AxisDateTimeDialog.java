package de.weldevel.digitizer.ui;

import java.util.ResourceBundle;

import net.miginfocom.swt.MigLayout;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import gui.common.swt.resources.SwtResources;

/**
 * A dialog box to enter calibration points.
 */
public final class AxisDateTimeDialog extends CenteredDialog {
	
	private static ResourceBundle bundle = ResourceBundle.getBundle("de.weldevel.digitizer.resBundle.SmallDialogsRB");

	// return value of show method
	protected Number result;

	// which kind of axis
	private ToolMode axis;
	
	private Label axisHintLabel;
	
	/**
	 * Creates the dialog.
	 */
	public AxisDateTimeDialog(Shell parent, int style, ToolMode axis) {
		// The style argument is ignored; the dialog is always primary modal.
		super(parent, SWT.PRIMARY_MODAL);
		this.axis = axis;
		setText(bundle.getString("enter_axis_title"));
	}

	/**
	 * Shows the dialog.
	 * Note that this method is blocking.
	 * 
	 * @return the entered date and time in milliseconds, or <code>null</code>
	 */
	public final Number show() {
		createShell();

		// A fourth column holds the time widget next to the date widget on the same row.
		MigLayout layout = new MigLayout("insets dialog,fillx", "[]20px[align left][][grow]", "[]unrel[]rel[]unrel[]");
		shell.setLayout(layout);

		// icon
		Label iconLabel = new Label(shell, SWT.NONE);
		iconLabel.setImage(getParent().getDisplay().getSystemImage(SWT.ICON_QUESTION));
		iconLabel.setLayoutData("spany 3,aligny top");

		// message
		Label messageLabel = new Label(shell, SWT.LEFT | SWT.H_SCROLL);
		messageLabel.setText(bundle.getString("Enter_corresponding_date_time"));
		messageLabel.setLayoutData("align left,span,wrap");
		Label axisLabel = new Label(shell, SWT.LEFT | SWT.H_SCROLL);
		// Placeholder text; the switch below always replaces it.
		axisLabel.setText("x-min:");
		axisLabel.setLayoutData("align left,gap related");

		final DateTime date = new DateTime(shell, SWT.LEFT | SWT.DROP_DOWN);
		// Left without layout data so it takes the next cell after the date; wrap then ends the
		// row.
		final DateTime time = new DateTime(shell, SWT.TIME);
		time.setLayoutData("wrap");

		axisHintLabel = new Label(shell, SWT.LEFT | SWT.H_SCROLL);
		// A red hint line; nothing in this class writes text into it.
		axisHintLabel.setForeground(SwtResources.getColor(SWT.COLOR_RED));
		axisHintLabel.setLayoutData("skip 2,align left,grow,wrap");

		// ok button
		Button okButton = new Button(shell, SWT.PUSH);
		okButton.setText(bundle.getString("ok"));
		// lay in before button (in the same cell)
		okButton.setLayoutData("span,split 2,wmin button,sizegroup button,tag ok");

		// cancel button
		Button cancelButton = new Button(shell, SWT.PUSH);
		cancelButton.setText(bundle.getString("cancel"));
		cancelButton.setLayoutData("sizegroup button,tag cancel");

		// how input will look for the user
		switch (axis) {
		case XMIN:
			axisLabel.setText(bundle.getString("xMinLabel") + ":");
			break;
		case XMAX:
			axisLabel.setText(bundle.getString("xMaxLabel") + ":");
			break;
		case YMIN:
			axisLabel.setText(bundle.getString("yMinLabel") + ":");
			break;
		case YMAX:
			axisLabel.setText(bundle.getString("yMaxLabel") + ":");
			break;
		default:
			throw new IllegalStateException("illegal state: " + axis);
		}

		// add event listeners
		okButton.addListener(SWT.Selection, new DateTimeOkListener(this, date, time));
		cancelButton.addListener(SWT.Selection, new DateTimeCancelListener(this));

		// to get the keyboard shortcuts work
		shell.setDefaultButton(okButton);

		// pack shell and center its position
		shell.pack();
		centerOnParent(shell);

		// open shell
		shell.open();
		shell.layout();

		// the message loop until dialog closes; do not return
		// before the message loop has finished
		Display display = getParent().getDisplay();
		// Blocks until a listener disposes the shell; result holds the time by then.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return result;
	}
}
