/*
 * Modal dialog that asks for a dataset name, prefilled with a given initial name, and returns the
 * entered text or null. askDatasetName builds the widgets and wires DatasetNameOkListener and
 * DatasetNameCancelListener, which write the package-visible result and dispose shell. It then
 * runs the SWT event loop until the shell is disposed. The OK listener disposes only for non-empty
 * text, so an empty field keeps the dialog open.
 */
package de.weldevel.digitizer.swt;

import java.util.ResourceBundle;

import net.miginfocom.swt.MigLayout;

import gui.common.swt.resources.SwtResources;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public final class DatasetNameDialog extends CenteredDialog {
	
	private static ResourceBundle bundle = ResourceBundle.getBundle("de.weldevel.digitizer.resBundle.SmallDialogsRB");
	protected String result;
	protected Shell shell;
	private Label errorLabel;
	Text nameText;
	private String initialName;
	
	public DatasetNameDialog (Shell parent, int style, String initialName) {
		super(parent, SWT.APPLICATION_MODAL);
		this.initialName = initialName;
		setText(bundle.getString("enter_dataset_name_title"));
	}
	
	/**
	 * Opens the dialog.
	 * @return The asked name. May be null if the user canceled the dialog.
	 */
	public final String askDatasetName () {
		
		shell = new Shell(getParent(), SWT.DIALOG_TRIM);
		shell.setText(getText());
		
		// Uses the same grid as the axis dialog: an icon column, a label column and a growing
		// column.
		MigLayout layout = new MigLayout("insets dialog,fillx","[]20px[align left][grow]","[]unrel[]rel[]unrel[]");
		shell.setLayout(layout);
		
		Label imageLabel = new Label (shell, SWT.NONE);
		imageLabel.setImage(getParent().getDisplay().getSystemImage(SWT.ICON_QUESTION));
		imageLabel.setLayoutData("spany 3,aligny top");

		Label infoLabel = new Label (shell, SWT.LEFT | SWT.H_SCROLL);
		infoLabel.setText(bundle.getString("Enter_new_dataset_name"));
		infoLabel.setLayoutData("align left,span,wrap");

		nameText = new Text (shell, SWT.SINGLE | SWT.BORDER | SWT.RIGHT);
		// initialName must not be null, because SWT's Text.setText throws IllegalArgumentException
		// for null.
		nameText.setText(initialName);
		nameText.setLayoutData("align left,span,wrap,grow");
		
		errorLabel = new Label (shell, SWT.LEFT | SWT.H_SCROLL);
		errorLabel.setForeground(SwtResources.getColor(SWT.COLOR_RED));
		errorLabel.setLayoutData("skip 2,align left,grow,wrap");
		
		Button okButton = new Button(shell, SWT.PUSH);
		okButton.setText(bundle.getString("ok"));
		okButton.setLayoutData("span,split 2,wmin button,sizegroup button,tag ok");

		Button cancelButton = new Button(shell, SWT.PUSH);
		cancelButton.setText(bundle.getString("cancel"));
        cancelButton.setLayoutData("sizegroup button,tag cancel");
		
		okButton.addListener(SWT.Selection, new DatasetNameOkListener(this));
		cancelButton.addListener(SWT.Selection, new DatasetNameCancelListener(this));
		
		// As the default button, OK is triggered by pressing Enter in the name field.
		shell.setDefaultButton(okButton);
		shell.pack();
		centerOn(shell);
		
		shell.open();
		shell.layout();
		Display display = getParent().getDisplay();
		// Closing the window by its trim ends the loop with result still null, the same as Cancel.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		
		return result;
	}
}
