/*
 * Provides the read-only, wrapping, monospace text panel next to the canvas. Its copy and cut
 * overrides do not touch the clipboard and instead call onStop on the controller's license object,
 * so keyboard and menu copy go there. copyText is the only route to the inherited StyledText copy.
 */
package de.weldevel.digitizer.swt;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;

import de.weldevel.digitizer.platform.PlatformUtil;
import gui.common.swt.resources.SwtResources;

public final class TextEditor extends StyledText
{
	private MainController actions;
	
	public TextEditor(Composite parent, int style, MainController actions)
	{
		super(parent, SWT.BORDER | SWT.V_SCROLL | SWT.WRAP | SWT.READ_ONLY | SWT.MULTI);
		
		this.actions = actions;
		// The tab width is measured in characters.
		setTabs(12);
		Font oldFont = getFont();
		// The existing font height is kept and only the family changes to the platform's monospace
		// font, obtained from the shared resource cache.
		setFont(SwtResources.getFont(PlatformUtil.getMonospaceFontName(), oldFont.getFontData()[0].getHeight(), SWT.NORMAL));
	}
	
	@Override
	public final void copy()
	{
		actions.getLicense().onStop();
	}
	
	@Override
	public final void cut()
	{
		actions.getLicense().onStop();
	}
	
	/**
	 * Copies the selection with the default StyledText behaviour.
	 */
	public final void copyText()
	{
		super.copy();
	}
}
