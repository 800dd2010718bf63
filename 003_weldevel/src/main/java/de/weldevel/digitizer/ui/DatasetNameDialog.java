package de.weldevel.digitizer.ui;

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
 * A dialog box to enter the name of a new dataset.
 */
public final class DatasetNameDialog extends CenteredDialog {

	private static ResourceBundle bundle = ResourceBundle.getBundle("de.weldevel.digitizer.resBundle.SmallDialogsRB");
	
	// return value of show method
	protected String result;
	private Label errorLabel;
	
	private String initialName;
	Text nameText;
	
	/**
	 * Creates the dialog.
	 */
	public DatasetNameDialog(Shell parent, int style, String initialName) {
		// The style argument is ignored; the dialog is always primary modal.
		super(parent, SWT.PRIMARY_MODAL);
		this.initialName = initialName;
		setText(bundle.getString("enter_dataset_name_title"));
	}
	
	/**
	 * Shows the dialog.
	 * Note that this method is blocking.
	 * 
	 * @return the entered name, or <code>null</code>
	 */
	public final String show() {
		createShell();
		
		MigLayout layout = new MigLayout("insets dialog,fillx", "[]20px[align left][grow]", "[]unrel[]rel[]unrel[]");
		shell.setLayout(layout);
		
		// icon
		Label iconLabel = new Label(shell, SWT.NONE);
		iconLabel.setImage(getParent().getDisplay().getSystemImage(SWT.ICON_QUESTION));
		iconLabel.setLayoutData("spany 3,aligny top");
		
		// message
		Label messageLabel = new Label(shell, SWT.LEFT | SWT.H_SCROLL);
		messageLabel.setText(bundle.getString("Enter_new_dataset_name"));
		messageLabel.setLayoutData("align left,span,wrap");
		
		// text input field and description
		nameText = new Text(shell, SWT.BORDER | SWT.SINGLE | SWT.RIGHT);
		// initialName must not be null, since Text.setText rejects null.
		nameText.setText(initialName);
		nameText.setLayoutData("align left,span,wrap,grow");
		
		errorLabel = new Label(shell, SWT.LEFT | SWT.H_SCROLL);
		// The error line is red; nothing in this class ever writes text into it.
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
		
		// add event listeners
		okButton.addListener(SWT.Selection, new DatasetOkListener(this));
		cancelButton.addListener(SWT.Selection, new DatasetCancelListener(this));
		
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
		// Blocks here until a listener disposes the shell, so result is final once the loop ends.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		// Null when cancelled, or when the shell was closed by the window manager without a
		// listener setting result.
		return result;
	}
}
