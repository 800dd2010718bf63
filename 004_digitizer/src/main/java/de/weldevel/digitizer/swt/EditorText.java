package de.weldevel.digitizer.swt;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;

import de.weldevel.digitizer.platform.Platform;
import lib.gui.swt.resources.ResourceManager;

/**
 * Displays and provides access to the text editor. This intercepts cut
 * and copy in order to restrict non-registered use.
 */
public final class EditorText extends StyledText {

	private Actions actions;

	/**
	 * Creates a new read-only text field with a monospace font.
	 * @param owner The owner for this text field.
	 * @param flags Not used; the style of the field is fixed.
	 * @param actions Stores and controls the actual functionality. We register
	 *            it with this object so {@link #copy()} can query for the
	 *            current registration status. 
	 */
	public EditorText(Composite owner, int flags, Actions actions) {
		// The flags argument is ignored, and this fixed read-only, wrapping, scrolling style is
		// always used.
		super(owner, SWT.BORDER | SWT.V_SCROLL | SWT.WRAP | SWT.MULTI
				| SWT.READ_ONLY);
		this.actions = actions;
		setTabs(12);
		Font f = getFont();
		// Same height as the default font, in the platform's monospace face, so columns of data
		// line up.
		setFont(ResourceManager.getFont
				(Platform.getMonospaceFont(), f.getFontData()[0].getHeight(),
						SWT.NONE));
	}
	
	/**
	 * Passes the copy request on to the license handling.
	 */
	@Override
	public final void copy() {
		// Keyboard and menu copy go through the license handling, which decides what is copied.
		actions.getLicense().handleCopy();
	}
	
	/**
	 * Handled like {@link #copy()}.
	 */
	public final void cut() {
		// Cut is sent to the same handler as copy, so read-only text is never removed.
		actions.getLicense().handleCopy();
	}

	/** Copies the selection to the clipboard */
	public final void copyRaw() {
		// Skips the license handling and copies the selection directly.
		super.copy();
	}
}
