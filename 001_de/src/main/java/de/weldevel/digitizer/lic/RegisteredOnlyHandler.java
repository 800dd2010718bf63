/*
 * Fallback handler that answers every menu selection, click and action with the same information
 * dialog asking the user to register, using texts from the SmallDialogsRB bundle.
 */
package de.weldevel.digitizer.lic;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class RegisteredOnlyHandler extends LicenseHandler {
	
	ResourceBundle bundle;
	
	public RegisteredOnlyHandler() {
		super();
		bundle = ResourceBundle.getBundle(
				"de.weldevel.digitizer.resBundle.SmallDialogsRB");
	}

	@Override
	public void onClick() {
		showRegistrationDialog();
	}

	@Override
	public void onMenuSelect() {
		showRegistrationDialog();
	}

	@Override
	public void performAction(Action act, ActionEvent e) {
		showRegistrationDialog();
	}
	
	private void showRegistrationDialog() {
		JLabel r_hinweis = new JLabel();
		r_hinweis.setText(bundle.getString("registered_only_feature"));
		// DEFAULT_OPTION shows a single OK button and the result is ignored; frame must be set
		// through setFrame first, or frame.getFrame() throws a NullPointerException.
		JOptionPane.showConfirmDialog(frame.getFrame(),
				r_hinweis,
				bundle.getString("dialogTitle_pleaseRegister"),
				JOptionPane.DEFAULT_OPTION,
				JOptionPane.INFORMATION_MESSAGE);
	}

}
