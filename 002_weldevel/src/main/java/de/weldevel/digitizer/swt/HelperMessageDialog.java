/*
 * Modal hint dialog with a bold title, a wrapped message, a don't-show-again checkbox, Yes and No
 * buttons and a help icon. The checkbox starts as the inverse of the preference under prefKey,
 * with defaultShown as fallback. DontShowAgainListener writes the preference back on each toggle,
 * whichever way the dialog ends. HelperYesListener and HelperNoListener set result and dispose
 * shell, while HelpLinkListener opens help without closing the dialog.
 */
package de.weldevel.digitizer.swt;

import java.util.ResourceBundle;

import net.miginfocom.swt.MigLayout;

import gui.common.swt.resources.SwtResources;

import de.weldevel.digitizer.AppPreferences;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public final class HelperMessageDialog extends CenteredDialog {
	
	private static ResourceBundle bundle = ResourceBundle.getBundle("de.weldevel.digitizer.resBundle.NewUserHelperRB");
	protected int result;
	protected Shell shell;
	private String title, message;
	String helpTopic, prefKey;
	private boolean defaultShown;
	
	public HelperMessageDialog (Shell parent, int style, String title, String message, String helpTopic, String prefKey, boolean defaultShown) {
		super(parent, SWT.APPLICATION_MODAL);
		this.title = title;
		this.message = message;
		this.helpTopic = helpTopic;
		this.prefKey = prefKey;
		this.defaultShown = defaultShown;
		setText(bundle.getString("dialog_title"));
	}
	
	/**
	 * Opens the dialog.
	 * @return SWT.YES or SWT.NO for the pressed button, 0 if the dialog was closed otherwise.
	 */
	public final int showHelper () {
		
		shell = new Shell(getParent(), SWT.DIALOG_TRIM);
		shell.setText(getText());
		
		// There is one growing column. The 20px and 30px gaps set apart the checkbox row and the
		// button row.
		MigLayout layout = new MigLayout("insets dialog,fillx","[align left,grow]","[]unrel[]20px[]30px[]");
		shell.setLayout(layout);
		
		Label titleLabel = new Label (shell, SWT.LEFT | SWT.H_SCROLL);
		titleLabel.setText(title);
		titleLabel.setFont(SwtResources.getBoldFont(titleLabel.getFont()));
		titleLabel.setLayoutData("wrap");
		
		Label messageLabel = new Label (shell, SWT.WRAP | SWT.LEFT | SWT.H_SCROLL);
		messageLabel.setText(message);
		// The fixed 500px width makes the SWT.WRAP label break long messages instead of widening
		// the dialog.
		messageLabel.setLayoutData("width 500!,wrap");

		Button dontShowAgain = new Button(shell, SWT.CHECK);
		dontShowAgain.setLayoutData("split 2");
		// The box starts unchecked when the preference says the message is shown. For example, a
		// missing key with defaultShown true gives an unchecked box.
		dontShowAgain.setSelection(!AppPreferences.getPreferences().getBoolean(prefKey, defaultShown));
		
		Label dontShowLabel = new Label(shell, SWT.LEFT | SWT.H_SCROLL);
		dontShowLabel.setText(bundle.getString("Dont_show_this_message_again"));
		dontShowLabel.setLayoutData("wrap");
		
		Button yesButton = new Button(shell, SWT.PUSH);
		yesButton.setText(bundle.getString("button_Yes"));
		// wmin makes each button at least 80 pixels or the platform button width, whichever is
		// larger.
		yesButton.setLayoutData("span,split 3,wmin max(80, button),sizegroup button,tag yes");

		Button noButton = new Button(shell, SWT.PUSH);
		noButton.setText(bundle.getString("button_No"));
		noButton.setLayoutData("sizegroup button,tag no");

		final CLabel helpLabel = new CLabel (shell, SWT.LEFT);
		helpLabel.setImage(ImageCache.getInstance().getScaledImage("/images/help_22.png"));
		helpLabel.setLayoutData("tag help2");
		
		dontShowAgain.addListener(SWT.Selection, new DontShowAgainListener(this, dontShowAgain));
		
		yesButton.addListener(SWT.Selection, new HelperYesListener(this));
		noButton.addListener(SWT.Selection, new HelperNoListener(this));
		helpLabel.addListener(SWT.MouseUp, new HelpLinkListener(this));
		
		shell.setDefaultButton(yesButton);
		shell.pack();
		centerOn(shell);
	
		shell.open();
		shell.layout();
		Display display = getParent().getDisplay();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		
		return result;
	}
}
