/*
 * Modal dialog that asks for the real axis value of one of four calibration points and returns it
 * as a Number parsed with the caller's NumberFormat. When the format is a DecimalFormat, the
 * constructor builds the non-digit characters that NumberVerifyListener lets through while typing.
 * AxisTitleOkListener parses the text with the same format, writes result and disposes shell.
 * AxisTitleCancelListener nulls result and disposes. askAxisValue builds the widgets, runs the SWT
 * event loop until shell is disposed, and returns result, which is non-null only after a complete
 * parse.
 */
package de.weldevel.digitizer.swt;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ResourceBundle;

import net.miginfocom.swt.MigLayout;

import gui.common.swt.resources.SwtResources;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog that shows a message to set axis data.
 */
public final class AxisTitleDialog extends CenteredDialog {
	
	static ResourceBundle bundle = ResourceBundle.getBundle("de.weldevel.digitizer.resBundle.SmallDialogsRB");
	protected Number result;
	protected Shell shell;
	Text valueText;
	private ToolMode axisType;
	NumberFormat format;
	boolean decimalFormat = false;
	String allowedChars;
	
	/**
	 * Static, so the input hint below appears only in the first dialog opened in this JVM, across
	 * all instances.
	 */
	private static boolean firstUse = true;
	
	Label errorLabel;

	public AxisTitleDialog (Shell parent, int style, ToolMode axisType, NumberFormat format) {
		super(parent, SWT.APPLICATION_MODAL);
		this.axisType = axisType;
		this.format = format;
		if (format instanceof DecimalFormat) {
			DecimalFormat dformat = (DecimalFormat) format;
			DecimalFormatSymbols sym = dformat.getDecimalFormatSymbols();
			// For a format whose decimal separator is '.', minus sign '-' and exponent separator
			// "E", this gives ".-Ee". Both cases of the exponent are allowed because the OK
			// listener upper-cases the text before parsing.
			allowedChars = new StringBuilder()
			.append(sym.getDecimalSeparator()).append(sym.getMinusSign())
			.append(sym.getExponentSeparator().toUpperCase()).append(sym.getExponentSeparator().toLowerCase()).toString();
			if (dformat.isGroupingUsed()) {
				allowedChars += sym.getGroupingSeparator();
			}
			// Stays false for other NumberFormat types, and then the verify listener accepts any
			// typed text.
			decimalFormat = true;
		}
		setText(bundle.getString("enter_axis_title"));
	}
	
	/**
	 * Opens the dialog.
	 * @return The asked value. May be null if the user canceled the dialog.
	 */
	public final Number askAxisValue() {
		
		shell = new Shell(getParent(), SWT.DIALOG_TRIM | getStyle());
		shell.setText(getText());
		
		// Three columns hold the icon, the labels and a growing text field column. The four rows
		// hold the info, value, error and button lines.
		MigLayout layout = new MigLayout("insets dialog,fillx", "[]20px[align left][grow]", "[]unrel[]rel[]unrel[]");
		shell.setLayout(layout);
		
		Label imageLabel = new Label(shell, SWT.NONE);
		imageLabel.setImage(getParent().getDisplay().getSystemImage(SWT.ICON_QUESTION));
		imageLabel.setLayoutData("spany 3,aligny top");
		
		Label infoLabel = new Label (shell, SWT.LEFT | SWT.H_SCROLL);
		infoLabel.setLayoutData("align left,span,wrap");
		Label unitLabel = new Label (shell, SWT.LEFT | SWT.H_SCROLL);
		unitLabel.setLayoutData("align left,gap related");
		
		valueText = new Text (shell, SWT.SINGLE | SWT.BORDER | SWT.RIGHT);
		valueText.setLayoutData("wrap,grow");
		
		errorLabel = new Label (shell, SWT.LEFT | SWT.H_SCROLL);
		errorLabel.setForeground(SwtResources.getColor(SWT.COLOR_RED));
		// skip 2 moves the error label past the icon and unit label cells, so it sits under the
		// text field.
		errorLabel.setLayoutData("skip 2,align left,grow,wrap");
		
		Button okButton = new Button(shell, SWT.PUSH);
		okButton.setText(bundle.getString("ok"));
		// split 2 keeps both buttons in one cell. The ok and cancel tags let MigLayout order them
		// by platform convention.
		okButton.setLayoutData("span,split 2,wmin button,sizegroup button,tag ok");

		Button cancelButton = new Button(shell, SWT.PUSH);
		cancelButton.setText(bundle.getString("cancel"));
		cancelButton.setLayoutData("sizegroup button,tag cancel");
		
		// Any ToolMode other than the four axis ends throws IllegalStateException before the shell
		// opens.
		switch (axisType) {
		case XMIN:
			infoLabel.setText(bundle.getString("Enter_corresponding_x-value"));
			unitLabel.setText("x-min:");
			break;
		case XMAX:
			infoLabel.setText(bundle.getString("Enter_corresponding_x-value"));
			unitLabel.setText("x-max:");
			break;
		case YMIN:
			infoLabel.setText(bundle.getString("Enter_corresponding_y-value"));
			unitLabel.setText("y-min:");
			break;
		case YMAX:
			infoLabel.setText(bundle.getString("Enter_corresponding_y-value"));
			unitLabel.setText("y-max:");
			break;
		default:
			throw new IllegalStateException("illegal state: " + axisType);
		}
		
		
		if (firstUse) {
			// show example on 1st time
			StringBuffer b = new StringBuffer();
			b.append(bundle.getString("eg")).append(" ").append(format.format(-12.3));
			if (format instanceof DecimalFormat) {
				DecimalFormat f = (DecimalFormat) format.clone();
				// The pattern is changed on a clone so the caller's format keeps its pattern. With
				// this pattern, -12.3 formats as -1.23E1.
				f.applyPattern("0.00E0");
				b.append(" ").append(bundle.getString("or")).append(" ").append(f.format(-12.3));
			}
			valueText.setMessage(b.toString());
			firstUse = false;
		}
		
		valueText.addVerifyListener(new NumberVerifyListener(this));
		
		okButton.addListener(SWT.Selection, new AxisTitleOkListener(this));
		cancelButton.addListener(SWT.Selection, new AxisTitleCancelListener(this));
		
		shell.setDefaultButton(okButton);
		// pack runs before centerOn so the shell is positioned at its final size.
		shell.pack();
		centerOn(shell);
		
		shell.open();
		shell.layout();
		Display display = getParent().getDisplay();
		// Blocks until a listener or the window trim disposes the shell. Closing by the trim
		// returns result as it stands, which is null unless the OK listener's parse succeeded.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		
		return result;
	}
}
