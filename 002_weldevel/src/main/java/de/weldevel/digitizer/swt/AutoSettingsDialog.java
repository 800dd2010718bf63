/*
 * Builds and runs a modal dialog with two sliders and a number field, whose values are read from
 * and written to AppPreferences. show() creates the widgets, attaches a listener object to each
 * one, fills them through loadSettings() and then blocks in its own event loop until the shell is
 * disposed. The slider and field listeners write each change to the preferences as it happens. The
 * defaults button writes the default values and reloads the widgets through loadSettings(), and
 * disposing the shell flushes the preferences.
 */
package de.weldevel.digitizer.swt;

import java.util.ResourceBundle;

import net.miginfocom.swt.MigLayout;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import de.weldevel.digitizer.AppPreferences;

/**
 * A dialog for setting automatic image features.
 */
public final class AutoSettingsDialog
		extends CenteredDialog {
	
	/**
	 * The string constants for this dialog.
	 */
	private static ResourceBundle resBundle = ResourceBundle
			.getBundle("de.weldevel.digitizer.resBundle.AutoSettingsRB");
	
	/**
	 * The internal shell, for event connections.
	 */
	private Shell shell;
	
	/**
	 * Package-visible so the listener classes can read each slider position and put the number
	 * into the matching value label.
	 */
	Scale maxRgbDiffScale;
	Label maxRgbDiffLabel;
	Scale symbolMatchingScale;
	Label symbolMatchingLabel;
	Text pixelsPerPointText;

	/**
	 * construct a new AutoSettingsDialog
	 * @param parent
	 * @param style
	 */
	public AutoSettingsDialog(Shell parent, int style) {
		// The style argument is ignored here; the superclass always receives SWT.NONE.
		super(parent, SWT.NONE);
		setText(resBundle.getString("borderLabel"));
	}

	/**
	 * show the modal dialog
	 */
	public void show() {
		shell = new Shell(getParent(), SWT.DIALOG_TRIM);
		shell.setText(getText());

		// Three columns with only the first growing, and eight rows: rel gaps inside each group,
		// paragraph gaps between the groups, and 30px above the button row.
		MigLayout layout = new MigLayout("insets dialog,fillx", "[grow][]rel[]", "[]rel[]rel[]paragraph[]rel[]rel[]paragraph[]30px[]");
		shell.setLayout(layout);
		
		// row 1
		Label maxRgbLabel = new Label(shell, SWT.LEFT|SWT.HORIZONTAL);
		maxRgbLabel.setText(resBundle.getString("maxRGBDiff"));
		maxRgbLabel.setLayoutData("span,wrap");
		
		// row 2
		maxRgbDiffScale = new Scale(shell, SWT.NONE);
		maxRgbDiffScale.setMinimum(0);
		maxRgbDiffScale.setMaximum(255);
		maxRgbDiffScale.setToolTipText(resBundle.getString("maxRGBDiffTT"));
		// The slider spans the first two columns so its value label sits in the third, and the 0
		// and 255 labels of row 3 fall under the slider's two ends.
		maxRgbDiffScale.setLayoutData("span 2,growx");
		
		maxRgbDiffLabel = new Label(shell, SWT.RIGHT|SWT.HORIZONTAL);
		// wmin keeps at least 100 pixels for the third column, which the value labels and the text
		// field share.
		maxRgbDiffLabel.setLayoutData("align right,wmin 100px,wrap");
		
		// row 3
		Label min0Label = new Label(shell, SWT.LEFT|SWT.HORIZONTAL);
		min0Label.setText("0");
		min0Label.setLayoutData("align left");
		
		Label max255Label = new Label(shell, SWT.RIGHT|SWT.HORIZONTAL);
		max255Label.setText("255");
		max255Label.setLayoutData("align right,wrap");
		
		// row 4
		Label symbolMatchingHeader = new Label(shell, SWT.LEFT|SWT.HORIZONTAL);
		symbolMatchingHeader.setText(resBundle.getString("symbolMatching"));
		symbolMatchingHeader.setLayoutData("span,wrap");
		
		// row 5
		symbolMatchingScale = new Scale(shell, SWT.NONE);
		symbolMatchingScale.setMinimum(0);
		symbolMatchingScale.setMaximum(100);
		symbolMatchingScale.setToolTipText(resBundle.getString("symbolMatchingTT"));
		symbolMatchingScale.setLayoutData("span 2,growx");
		
		symbolMatchingLabel = new Label(shell, SWT.RIGHT|SWT.HORIZONTAL);
		symbolMatchingLabel.setLayoutData("align right,wmin 100px,wrap");
		
		// row 6
		Label roughLabel = new Label(shell, SWT.LEFT|SWT.HORIZONTAL);
		roughLabel.setText(resBundle.getString("Rough"));
		roughLabel.setLayoutData("align left");
		
		Label exactLabel = new Label(shell, SWT.RIGHT|SWT.HORIZONTAL);
		exactLabel.setText(resBundle.getString("Exact"));
		exactLabel.setLayoutData("align right,wrap");
		
		// row 7
		Label pixelsPerPointLabel = new Label(shell, SWT.LEFT|SWT.HORIZONTAL);
		pixelsPerPointLabel.setText(resBundle.getString("pixelsPerPoint"));
		pixelsPerPointLabel.setLayoutData("span 2");
		
		pixelsPerPointText = new Text(shell, SWT.BORDER|SWT.SINGLE|SWT.RIGHT);
		pixelsPerPointText.setLayoutData("wmin 100px,wrap");
		
		// row 8
		Button defaultsButton = new Button(shell, SWT.PUSH);
		defaultsButton.setText(resBundle.getString("buttonDefaults"));
		defaultsButton.setToolTipText(resBundle.getString("buttonDefaultsTT"));
		// span,split 2 puts the defaults button and the help label into one cell, and the tag
		// values let MigLayout place them as right-side and help buttons.
		defaultsButton.setLayoutData("span,split 2,wmin button,tag right");
		
		CLabel helpLabel = new CLabel(shell, SWT.LEFT);
		helpLabel.setImage(ImageCache.getInstance().getScaledImage(
				"/images/help_22.png"));
		helpLabel.setLayoutData("tag help2");
		helpLabel.setToolTipText(resBundle.getString("buttonHelpTT"));

		// Each listener receives the dialog itself and reads its package-visible fields, so the
		// listeners are attached only after every field is set.
		maxRgbDiffScale.addListener(SWT.Selection,
				new MaxRgbDiffListener(this));
		symbolMatchingScale.addListener(SWT.Selection,
				new SymbolMatchingListener(this));
		pixelsPerPointText.addVerifyListener(new PixelsPerPointVerifier(this));
		defaultsButton.addListener(SWT.Selection, new DefaultsButtonListener(this));
		helpLabel.addListener(SWT.MouseUp, new HelpLabelListener(this));
		shell.addDisposeListener(new SettingsFlushListener(this));
		// Must run after the widgets exist, since it uses every field, and before pack() so the
		// value texts count toward the packed size.
		loadSettings();

		shell.pack();
		// centerOn works from the size computed by pack(), so pack has to come first.
		centerOn(shell);
		shell.open();

		shell.layout();

		Display display = getParent().getDisplay();
		// The call does not return until the shell is disposed, and that dispose also fires
		// SettingsFlushListener.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
	}

	/**
	 * Reads each value, falling back to the default constant in AppPreferences, and sets both the
	 * widget and its label. A stored value of 40, for example, puts the slider at 40 and the label
	 * at "40". The RGB slider is read from maxLabDiffKey.
	 */
	final void loadSettings() {
		int oldMaxRgbDiff = AppPreferences.getPreferences().getInt(
				AppPreferences.maxLabDiffKey, AppPreferences.maxLabDiff);
		maxRgbDiffScale.setSelection(oldMaxRgbDiff);
		maxRgbDiffLabel.setText(Integer.toString(oldMaxRgbDiff));
		int oldMatch = AppPreferences.getPreferences().getInt(
				AppPreferences.symbolMatchingPercentKey,
				AppPreferences.symbolMatchingPercent);
		symbolMatchingScale.setSelection(oldMatch);
		symbolMatchingLabel.setText(Integer.toString(oldMatch));
		pixelsPerPointText.setText(Integer.toString(AppPreferences
				.getPreferences().getInt(
						AppPreferences.pixelsPerPointKey,
						AppPreferences.pixelsPerPoint)));
	}
}
