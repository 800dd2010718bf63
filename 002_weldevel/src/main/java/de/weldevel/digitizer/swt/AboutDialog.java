package de.weldevel.digitizer.swt;

import net.miginfocom.swt.MigLayout;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import gui.common.swt.resources.SwtResources;

/**
 * dialog window to display information about the program to the user
 * 
 */
public final class AboutDialog extends Dialog {

	private String title;
	private Image logo;
	private Shell shell;
	private Label versionLabel;
	private Label copyrightLabel;
	private Label logoLabel;
	private String version;
	private String copyright;

	/**
	 * creates a dialog with information about the program
	 * 
	 * @param version
	 *            the version
	 * @param copyright
	 *            copyright information
	 */
	public AboutDialog(Shell parentShell, int style, Image image, String version, String copyright) {
		super(parentShell, SWT.APPLICATION_MODAL);
		this.title = "Info";
		this.version = "Version:";
		this.copyright = "Copyright";
		this.logo = image;
		this.version = version;
		this.copyright = copyright;
	}

	/**
	 * displays the dialog in a loop
	 */
	public final void open() {
		Shell parent = getParent();
		this.shell = new Shell(parent, SWT.DIALOG_TRIM);
		this.shell.setText(this.title);

		MigLayout swingLayout = new MigLayout("insets dialog,wrap 1,alignx center", "[align center]",
				"[]paragraph[]paragraph[]paragraph[]");
		this.shell.setLayout(swingLayout);

		this.logoLabel = new Label(this.shell, SWT.NONE);
		this.logoLabel.setImage(this.logo);

		{ /* create label for programm name */
			Label programNameLabel = new Label(this.shell, SWT.NONE);
			programNameLabel.setFont(SwtResources.getFont("Arial", 18, SWT.BOLD));
			programNameLabel.setText("DigitizeIt");
		}

		this.versionLabel = new Label(this.shell, SWT.NONE);
		this.versionLabel.setText(this.version);

		this.copyrightLabel = new Label(this.shell, SWT.CENTER | SWT.WRAP);
		this.copyrightLabel.setText(this.copyright);

		this.shell.pack();
		// The width is fixed at 330 pixels, while the height stays the one pack() computed for the
		// contents.
		this.shell.setSize(330, this.shell.getBounds().height);
		// center the dialog on the display
		Rectangle displayBounds = this.shell.getDisplay().getBounds();
		Rectangle shellBounds = this.shell.getBounds();
		// Centers on the whole display's bounds, not on the parent: a 1920x1080 display and a
		// 330x200 shell give location (960-165, 540-100) = (795, 440).
		this.shell.setLocation(new Point(displayBounds.width / 2 - shellBounds.width / 2,
				displayBounds.height / 2 - shellBounds.height / 2));

		this.shell.open();
		this.shell.layout();
		Display display = getParent().getDisplay();
		// Blocks the caller by dispatching events, sleeping when none are queued, until the user
		// closes the dialog.
		while (!this.shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
	}

}
