package de.weldevel.digitizer.ui;

import de.weldevel.digitizer.UserPrefs;

import java.util.ResourceBundle;

import net.miginfocom.swt.MigLayout;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import gui.common.swt.resources.SwtResources;

/**
 * Special dialog to help new users.
 */
public final class HelpConfirmDialog extends CenteredDialog {

	private static ResourceBundle bundle = ResourceBundle.getBundle("de.weldevel.digitizer.resBundle.NewUserHelperRB");
	
	// return value of show method
	protected int result;
	
	private String message;
	private String detailText;
	String helpTopic;
	String preferenceKey;
	private boolean defaultValue;
	
	/**
	 * Creates the dialog.
	 */
	public HelpConfirmDialog(Shell parent, int style, String message, String detailText,
			String helpTopic, String preferenceKey, boolean defaultValue) {
		// The style argument is ignored; the dialog is always primary modal.
		super(parent, SWT.PRIMARY_MODAL);
		this.message = message;
		this.detailText = detailText;
		this.helpTopic = helpTopic;
		this.preferenceKey = preferenceKey;
		this.defaultValue = defaultValue;
		setText(bundle.getString("dialog_title"));
	}

	/**
	 * Shows the dialog.
	 * Note that this method is blocking.
	 * 
	 * @return answer (YES or NO, see constants)
	 */
	public final int show() {
		createShell();

		// A single growing column; the fixed 20px and 30px gaps set apart the checkbox row and the
		// button row.
		MigLayout layout = new MigLayout("insets dialog,fillx", "[align left,grow]", "[]unrel[]20px[]30px[]");
		shell.setLayout(layout);

		// message
		Label messageLabel = new Label(shell, SWT.LEFT | SWT.H_SCROLL);
		messageLabel.setText(message);
		// Uses a derived font for the headline built from the label's current font.
		messageLabel.setFont(SwtResources.getBoldFont(messageLabel.getFont()));
		messageLabel.setLayoutData("wrap");

		Label detailLabel = new Label(shell, SWT.LEFT | SWT.H_SCROLL | SWT.WRAP);
		detailLabel.setText(detailText);
		// A fixed 500px width lets SWT.WRAP break the detail text instead of widening the dialog.
		detailLabel.setLayoutData("width 500!,wrap");
		
		Button dontShowAgain = new Button(shell, SWT.CHECK);
		dontShowAgain.setLayoutData("split 2");
		// The checkbox shows the inverse of the stored flag: preference true means show the
		// dialog, so the box stays unchecked.
		dontShowAgain.setSelection(!UserPrefs.getPreferences().getBoolean(preferenceKey, defaultValue));
		Label dontShowAgainLabel = new Label(shell, SWT.LEFT | SWT.H_SCROLL);
		dontShowAgainLabel.setText(bundle.getString("Dont_show_this_message_again"));
		dontShowAgainLabel.setLayoutData("wrap");
		

		// ok button
		Button okButton = new Button(shell, SWT.PUSH);
		okButton.setText(bundle.getString("button_Yes"));
		// lay in before button (in the same cell)
		okButton.setLayoutData("span,split 3,wmin max(80, button),sizegroup button,tag yes");

		// cancel button
		Button cancelButton = new Button(shell, SWT.PUSH);
		cancelButton.setText(bundle.getString("button_No"));
		cancelButton.setLayoutData("sizegroup button,tag no");

		// help icon
        CLabel helpButton = new CLabel(shell, SWT.LEFT);
        helpButton.setImage(ImageCache.getInstance().getScaledImage("/images/help_22.png"));
        helpButton.setLayoutData("tag help2");

		// add event listeners
        dontShowAgain.addListener(SWT.Selection, new DontShowAgainListener(this, dontShowAgain));
		// Yes and No close through separate listeners, which are expected to store the answer in
		// result.
		okButton.addListener(SWT.Selection, new ModalCloseListener64(this));
		cancelButton.addListener(SWT.Selection, new ModalCloseListener128(this));
		helpButton.addListener(SWT.MouseUp, new OpenHelpListener(this));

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
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		// Stays 0 if the shell is closed without pressing a button.
		return result;
	}
}
