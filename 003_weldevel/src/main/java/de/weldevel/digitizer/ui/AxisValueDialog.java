package de.weldevel.digitizer.ui;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ResourceBundle;

import net.miginfocom.swt.MigLayout;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import gui.common.swt.resources.SwtResources;

/**
 * A dialog box to enter calibration points.
 */
public final class AxisValueDialog extends CenteredDialog {

	// resource bundle
	static ResourceBundle bundle = ResourceBundle.getBundle("de.weldevel.digitizer.resBundle.SmallDialogsRB");

	// return value of show method
	protected Number result;

	// text input field
	Text valueText;

	// how to read/write numbers
	NumberFormat numberFormat;

	// which kind of axis
	private ToolMode axis;
	/**
	 * True only when the format is a DecimalFormat; the verifier then filters typed characters.
	 */
	boolean decimalFormat = false;
	/**
	 * Digits are always allowed, and this string holds the extra characters accepted.
	 */
	String allowedChars;

	// show hint only in first instance
	private static boolean showHint = true;

	Label errorLabel;

	/**
	 * Creates the dialog.
	 */
	public AxisValueDialog(Shell parent, int style, ToolMode axis, NumberFormat numberFormat) {
		// The style argument is ignored; the dialog is always primary modal.
		super(parent, SWT.PRIMARY_MODAL);
		this.axis = axis;
		this.numberFormat = numberFormat;
		// has signs
		if (numberFormat instanceof DecimalFormat) {
			DecimalFormat localizedDecimalFormat = (DecimalFormat) numberFormat;
			DecimalFormatSymbols symbols = localizedDecimalFormat.getDecimalFormatSymbols();

			// store allowed chars (the grouping separator only if grouping is used)
			allowedChars = symbols.getDecimalSeparator() + "" + symbols.getMinusSign() + "" + symbols.getExponentSeparator().toUpperCase() + "" + symbols.getExponentSeparator().toLowerCase();
			// With grouping the separator is allowed, e.g. "1.234,5" in a German locale; without
			// it, typing the separator is refused.
			if (localizedDecimalFormat.isGroupingUsed()) allowedChars += symbols.getGroupingSeparator();

			// set decimal format
			this.decimalFormat = true;
		}

		setText(bundle.getString("enter_axis_title"));
	}

	/**
	 * Shows the dialog.
	 * Note that this method is blocking.
	 *
	 * @return the entered value, or <code>null</code>
	 */
	public final Number show() {
		createShell();

		// Same grid as the dataset dialog; here the axis label and the value field share the input
		// row.
		MigLayout layout = new MigLayout("insets dialog,fillx", "[]20px[align left][grow]", "[]unrel[]rel[]unrel[]");
		shell.setLayout(layout);

		// icon
		Label iconLabel = new Label(shell, SWT.NONE);
		iconLabel.setImage(getParent().getDisplay().getSystemImage(SWT.ICON_QUESTION));
		iconLabel.setLayoutData("spany 3,aligny top");

		// message
		Label messageLabel = new Label(shell, SWT.LEFT | SWT.H_SCROLL);
		messageLabel.setLayoutData("align left,span,wrap");
		Label axisLabel = new Label(shell, SWT.LEFT | SWT.H_SCROLL);
		axisLabel.setLayoutData("align left,gap related");

		// text input field and description
		valueText = new Text(shell, SWT.BORDER | SWT.SINGLE | SWT.RIGHT);
		// Keeps the field at least 140px wide so the hint text stays readable.
		valueText.setLayoutData("wrap,grow,wmin 140px");

		errorLabel = new Label(shell, SWT.LEFT | SWT.H_SCROLL);
		errorLabel.setForeground(SwtResources.getColor(SWT.COLOR_RED));
		errorLabel.setLayoutData("skip 2,align left,grow,wrap");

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
			messageLabel.setText(bundle.getString("Enter_corresponding_x-value"));
			axisLabel.setText(bundle.getString("xMinLabel") + ":");
			break;
		case XMAX:
			messageLabel.setText(bundle.getString("Enter_corresponding_x-value"));
			axisLabel.setText(bundle.getString("xMaxLabel") + ":");
			break;
		case YMIN:
			messageLabel.setText(bundle.getString("Enter_corresponding_y-value"));
			axisLabel.setText(bundle.getString("yMinLabel") + ":");
			break;
		case YMAX:
			messageLabel.setText(bundle.getString("Enter_corresponding_y-value"));
			axisLabel.setText(bundle.getString("yMaxLabel") + ":");
			break;
		default:
			throw new IllegalStateException("illegal state: " + axis);
		}

		// set hint
		if (showHint) {
			StringBuffer example = new StringBuffer();
			// For example "e.g. -12.3" in the locale format, plus "-1.23E1" in scientific form for
			// a DecimalFormat.
			example.append(bundle.getString("eg")).append(" ").append(numberFormat.format(-12.3));
			if (numberFormat instanceof DecimalFormat) {		// scientific notation
				// The format is cloned so applyPattern does not change the caller's format.
				DecimalFormat scientificFormat = (DecimalFormat) numberFormat.clone();
				scientificFormat.applyPattern("0.00E0");
				example.append(" ").append(bundle.getString("or")).append(" ").append(scientificFormat.format(-12.3));
			}
			AxisValueDialog.this.valueText.setMessage(example.toString());
			showHint = false;
		}

		// add event listeners
		valueText.addVerifyListener(new AxisValueVerifier(this));
		// OK is handled by PointOrder, which is expected to set result and close the shell.
		okButton.addListener(SWT.Selection, new PointOrder(this));
		cancelButton.addListener(SWT.Selection, new AxisValueCancelListener(this));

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
		// Blocks until a listener disposes the shell; result holds the value by then.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return result;
	}
}
