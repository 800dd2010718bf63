/*
 * Modal registration dialog with a banner, the remaining evaluation days or an expired notice, a
 * buy link, a code field, and Register, Later and help controls. RegisterListener validates the
 * code through checkKey, which delegates to the MainController, and disposes shell on success.
 * LaterListener disposes the shell without registering. A dispose listener is attached before
 * opening, and showRegistration returns result once the event loop ends. updateResult maps
 * registered and daysLeft onto a RegistrationResult constant.
 */
package de.weldevel.digitizer.swt;

import java.util.ResourceBundle;

import net.miginfocom.swt.MigLayout;

import gui.common.swt.resources.SwtResources;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public final class RegistrationDialog extends CenteredDialog {

	static ResourceBundle bundle = ResourceBundle.getBundle("de.weldevel.digitizer.resBundle.GzszRB");
	int result;
	protected Shell shell;
	int daysLeft = 0;
	boolean registered = false;
	Text codeText;
	private MainController keyChecker;
	
	public RegistrationDialog (Shell parent, int style, MainController keyChecker, int daysLeft) {
		super(parent, SWT.APPLICATION_MODAL);
		this.keyChecker = keyChecker;
		this.daysLeft = daysLeft;
		setText(bundle.getString("name"));
	}
	
	/**
	 * Opens the dialog.
	 * @return The registration state, set when the dialog is disposed.
	 */
	public final int showRegistration() {
		
		shell = new Shell(getParent(), SWT.DIALOG_TRIM);
		shell.setText(getText());
		
		MigLayout layout = new MigLayout("insets dialog,fillx","[][]","[]paragraph[]paragraph[]paragraph[]paragraph[]30px[]");
		shell.setLayout(layout);
		
		Image banner = ImageCache.getInstance().getScaledImage("/images/banner.png");
		final Label splashLabel = new Label(shell, SWT.CENTER | SWT.H_SCROLL);
		splashLabel.setImage(banner);
		splashLabel.setLayoutData("span,growx,wrap");
		
		final Label trialInfo = new Label(shell, SWT.CENTER | SWT.H_SCROLL);
		String info;
		// A daysLeft of 0 or less counts as expired. For example, 5 gives the countdown text in
		// normal weight, while 0 gives the expired text in bold red.
		if (daysLeft > 0) {
			info = bundle.getString("Your_evaluation_period_expires_in")+" "+daysLeft+" "+bundle.getString("days");
		} else {
			info = bundle.getString("eval_expired");
		}
		trialInfo.setText(info);
		
		FontData[] fd = trialInfo.getFont().getFontData();
		// Uses the label's first FontData, enlarged by 4 points, through SwtResources.
		trialInfo.setFont(SwtResources.getFont(fd[0].getName(), fd[0].getHeight()+4, daysLeft > 0 ? SWT.NORMAL : SWT.BOLD));
		if (daysLeft <= 0) {
			trialInfo.setForeground(SwtResources.getColor(SWT.COLOR_RED));
		}
		trialInfo.setLayoutData("span,growx,wrap");
		
		Label info1 = new Label(shell, SWT.CENTER | SWT.H_SCROLL);
		info1.setText(bundle.getString("This_is_shareware"));
		info1.setLayoutData("span,growx,wrap");
		
		final Link info1link = new Link(shell, SWT.NONE);
		// The link shows the buy URL string itself, the same bundle entry that BuyUrlListener
		// opens.
		info1link.setText("<a>"+bundle.getString("buyURL")+"</a>");
		info1link.setLayoutData("span,align center,wrap");
		
		Label info2 = new Label(shell, SWT.LEFT | SWT.H_SCROLL);
		info2.setText(bundle.getString("Enter_registration_code"));
		
		codeText = new Text(shell, SWT.SINGLE | SWT.BORDER | SWT.LEFT);
		codeText.setFocus();
		codeText.setLayoutData("wrap,grow");
		
		Button yesButton = new Button(shell, SWT.PUSH);
		yesButton.setText(bundle.getString("button_Register"));
		yesButton.setLayoutData("span,split 3,wmin button,sizegroup button,tag yes");

		Button noButton = new Button(shell, SWT.PUSH);
		noButton.setText(bundle.getString("button_Later"));
		// Once the evaluation has expired, Later is disabled, so only a valid code or closing the
		// window ends the dialog.
		noButton.setEnabled(daysLeft > 0);
		noButton.setLayoutData("sizegroup button,tag no");

		final CLabel helpLabel = new CLabel (shell, SWT.LEFT);
		helpLabel.setImage(ImageCache.getInstance().getScaledImage("/images/help_22.png"));
		helpLabel.setLayoutData("tag help2");

		helpLabel.setToolTipText(bundle.getString("button_HelpTT"));
	
		info1link.addListener (SWT.Selection, new BuyUrlListener(this));

		yesButton.addListener(SWT.Selection, new RegisterListener(this));
		noButton.addListener(SWT.Selection, new LaterListener(this));
		helpLabel.addListener (SWT.MouseUp, new ButtonClickListener(this));
		
		shell.addDisposeListener(new DisposeHandler(this));
		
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
	
	/**
	 * Registers the code with the MainController and returns its isLicensed answer. On failure it
	 * blocks the calling thread, here the UI thread, for 3000 ms from after registerLicense, and
	 * handles no input meanwhile.
	 */
	boolean checkKey(String user) {
		
		keyChecker.registerLicense(user);
		
		if (keyChecker.isLicensed())
			return true;
		
		// key not valid: wait until 3 seconds have passed
		long start = System.currentTimeMillis();
		while (true) {
			long remaining = 3000 - (System.currentTimeMillis() - start);
			if (remaining <= 0)
				break;
			try {
				// Sleeps only for the remaining time. An InterruptedException is swallowed and the
				// loop recomputes the remainder, so the wait lasts at least three seconds.
				Thread.sleep(remaining);
			} catch (InterruptedException e1) {
			}
		}
		return false;
	}
	
	/**
	 * Sets the result from the registration state and the remaining evaluation days.
	 */
	void updateResult() {
		// Checked first, so a valid code gives REGISTERED even when daysLeft is 0 or less. Without
		// a valid code, daysLeft 5 gives EVALUATION and 0 gives EXPIRED.
		if (registered) {
			result = RegistrationResult.REGISTERED;
			return;
		}
		if (!registered && daysLeft > 0) {
			result = RegistrationResult.EVALUATION;
			return;
		}
		result = RegistrationResult.EXPIRED;
	}
}
