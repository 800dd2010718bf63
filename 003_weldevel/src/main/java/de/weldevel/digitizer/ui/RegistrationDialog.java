/*
 * Shows the shareware registration window: trial status, purchase link, key entry and Register,
 * Later and help controls, then runs a modal event loop until the shell is disposed. Listeners in
 * this package share its package-private fields: RegisterListener sets registered through
 * checkKey, DialogDisposeListener turns registered and daysLeft into result when the shell closes,
 * and show returns that result.
 */
package de.weldevel.digitizer.ui;

import java.util.ResourceBundle;

import net.miginfocom.swt.MigLayout;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Dialog for entering a registration code. 
 * 
 * 
 */
public final class RegistrationDialog extends CenteredDialog
{
	/**
	 * Static, so the listeners read their texts from the same bundle.
	 */
	static ResourceBundle strings = ResourceBundle.getBundle("de.weldevel.digitizer.resBundle.GzszRB");
	/**
	 * Set only when the shell is disposed; show returns it after the event loop ends.
	 */
	int result;
	int daysLeft = 0;
	boolean registered = false;
	Text keyField;
	private MainController mainController;
	
	public RegistrationDialog(Shell parent, int style, MainController m, int daysLeft)
	{
		// The style argument is ignored; the dialog is always PRIMARY_MODAL.
		super(parent, SWT.PRIMARY_MODAL);
		this.mainController = m;
		this.daysLeft = daysLeft;
		setText(strings.getString("name"));
	}

	public final int show()
	{
		this.createShell();
		
		// Two columns and six rows: banner, trial text, shareware text, buy link, key entry, and
		// buttons, with paragraph gaps and 30px before the button row.
		MigLayout layout = new MigLayout("insets dialog,fillx", "[][]", "[]paragraph[]paragraph[]paragraph[]paragraph[]30px[]");
		
		shell.setLayout(layout);

		Image image = ImageCache.getInstance().getScaledImage("/images/banner.png");
		
		Label banner = new Label(shell, SWT.CENTER | SWT.HORIZONTAL);
		banner.setImage(image);
		banner.setLayoutData("span,growx,wrap");
		
		Label trialLabel = new Label(shell, SWT.CENTER | SWT.HORIZONTAL);
		String trialText;
		// e.g. daysLeft 5 gives the expiry text, then " 5 ", then the days word.
		if (daysLeft > 0)
			trialText = strings.getString("Your_evaluation_period_expires_in") +" "+daysLeft+" "+strings.getString("days");
		else
			trialText = strings.getString("eval_expired");
		trialLabel.setText(trialText);

		FontData fd = trialLabel.getFont().getFontData()[0];
		// The trial text is enlarged by 4 points and is bold only once the trial is over; the font
		// comes from SWTResourceManager's cache.
		final Font boldFont = SWTResourceManager.getFont(fd.getName(), fd.getHeight() + 4, daysLeft > 0 ? SWT.NORMAL : SWT.BOLD);

		if (daysLeft <= 0)
			trialLabel.setForeground(SWTResourceManager.getColor(SWT.COLOR_RED));

		trialLabel.setFont(boldFont);
		trialLabel.setLayoutData("span,growx,wrap");

		Label businessLabel = new Label(shell, SWT.CENTER | SWT.HORIZONTAL);
		businessLabel.setText(strings.getString("This_is_shareware"));
		
		businessLabel.setLayoutData("span,growx,wrap");

		Link buy = new Link(shell, SWT.NONE);
		buy.setText("<a>"+strings.getString("buyURL")+"</a>");
		buy.setLayoutData("span,align center,wrap");

		Label keyLabel = new Label(shell, SWT.LEFT | SWT.HORIZONTAL);
		keyLabel.setText(strings.getString("Enter_registration_code")); 

		keyField = new Text(shell, SWT.SINGLE | SWT.BORDER | SWT.LEFT);
		keyField.setFocus();
		keyField.setLayoutData("wrap,grow");
		
		Button register = new Button(shell, SWT.PUSH);
		register.setText(strings.getString("button_Register"));
		// The yes, no and help2 tags let MigLayout arrange the buttons in the platform's usual
		// order.
		register.setLayoutData("span,split 3,wmin button,sizegroup button,tag yes");
		
		Button later = new Button(shell, SWT.PUSH);
		later.setText(strings.getString("button_Later")); 
		// Later is disabled once no days remain, so the trial cannot be continued from this
		// dialog.
		later.setEnabled(daysLeft > 0);
		later.setLayoutData("sizegroup button,tag no");
		
		CLabel helpIcon = new CLabel(shell, SWT.LEFT);
		image = ImageCache.getInstance().getScaledImage("/images/help_22.png");
		helpIcon.setImage(image);
		helpIcon.setLayoutData("tag help2");
		helpIcon.setToolTipText(strings.getString("button_HelpTT"));
		
		buy.addListener(SWT.Selection, new BuyLinkListener(this));
		register.addListener(SWT.Selection, new RegisterListener(this));
		later.addListener(SWT.Selection, new LaterListener(this));
		helpIcon.addListener(SWT.MouseUp, new HelpIconListener(this));
		
		// Runs on every way the shell closes, including the window's close button, so result is
		// always set before show returns.
		shell.addDisposeListener(new DialogDisposeListener(this));

		// Pressing Enter triggers Register.
		shell.setDefaultButton(register);
		
		shell.pack();

		// Placed after pack so the shell's final size is used for centring.
		centerOnParent(shell);
		shell.open();
		shell.layout();

		Display parentDisplay = getParent().getDisplay();
		// Dispatches events on the parent's display until the shell is gone, which makes show
		// block.
		while (!shell.isDisposed())
        {
            if (!parentDisplay.readAndDispatch())
                parentDisplay.sleep();
        }

		return result;
	}

	/**
	 * Hands the key to the controller, then asks whether a license is now active. On failure it
	 * blocks the calling thread, the UI thread when called from RegisterListener, for about 3000
	 * ms before returning false. Remaining time is recomputed on each pass, so an interrupted
	 * sleep resumes until the full delay has passed.
	 */
	boolean checkKey(final String key)
	{
		mainController.registerLicense(key);
		
		if (mainController.isLicensed())
			return true;
		else
		{
			final long startTime = System.currentTimeMillis();
			
			final long timeout = 3000;
			long tdiff;
			
			// sleep for timeout millis
			while ((tdiff = (timeout-(System.currentTimeMillis()-startTime))) > 0)
				try {
					Thread.sleep(tdiff);
				} catch (InterruptedException e) {
					 
				}
			
			return false;
		}
	}

	
}
