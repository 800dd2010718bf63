package de.weldevel.digitizer.ui;

import de.weldevel.digitizer.platform.PlatformUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;

import gui.common.swt.resources.SwtResources;

/**
 * StyledText aus SWT, dessen Kopieren und Ausschneiden
 * ueber den MainController laufen.
 */
public final class ClipboardStyledText extends StyledText {

    /**
     * Erzeugt das Textfeld.
     * @param parent              Eltern
     * @param style               Style-Flag (wird nicht verwendet; der Stil ist fest vorgegeben)
     * @param actions MainController
     */
    public ClipboardStyledText(final Composite parent, final int style,
                               final MainController actions) {
        // The style argument is ignored; the log is always bordered, read-only, wrapped and
        // scrolling.
        super(parent, SWT.BORDER | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL | SWT.MULTI);
        this.actions = actions;
        setTabs(12);
        Font font = getFont();
        // Keeps the default height but swaps in the platform's monospace font; fontData[0] is the first
        // entry the current font reports.
        setFont(SwtResources.getFont(PlatformUtil.getMonospaceFontName(),
                font.getFontData()[0].getHeight(),
                SWT.NORMAL));
    }

    /**
     * Kopieren ueber den Controller.
     */
    @Override
    public void copy() {
        // Copy and cut from the log both go through the controller's license object instead of the
        // widget selection.
        actions.getLicense().copyToClipboard();
    }

    /**
     * Ausschneiden kopiert nur, ueber den Controller.
     */
    @Override
    public void cut() {
        // Cut only copies, since the log is read-only.
        actions.getLicense().copyToClipboard();
    }

    /**
     * Kopiere genau das, was ausgewaehlt ist.
     */
    public void copyPlain() {
        // Uses StyledText's own copy, bypassing the override above.
        super.copy();
    }

    /**
     * Controller, ueber den kopiert wird.
     */
    private MainController actions;
}
