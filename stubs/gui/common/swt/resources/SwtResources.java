/*
 * Stand-in for the SWT colour/font/cursor cache of an outside library (not in the tree, not on
 * Maven Central), which the callers use under the names gui.common.swt.resources.SwtResources,
 * support.swt.resources.manager.SwtResources, ui.swt.resource.manager.SwtResources,
 * org.eclipse.wb.swt.SWTResourceManager and the renamed d.c.a.a.a_2 (a(int) = getColor,
 * a(String,int,int) = getFont, a(Font) = getBoldFont). Written from those callers and
 * 003 PlatformUtils, which registers its own crosshair cursor for SWT.CURSOR_CROSS. Resources
 * are made on the current display on first request, shared, and freed by disposeAll().
 */
package gui.common.swt.resources;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

public final class SwtResources {

    private static final Map<Integer, Cursor> cursors = new HashMap<Integer, Cursor>();
    private static final Map<String, Font> fonts = new HashMap<String, Font>();
    private static final Map<Font, Font> boldFonts = new HashMap<Font, Font>();

    private SwtResources() {
    }

    /** The system colour with the given SWT.COLOR_* id (owned by the display, never disposed). */
    public static Color getColor(int systemColorId) {
        return Display.getCurrent().getSystemColor(systemColorId);
    }

    /** The cursor registered for the SWT.CURSOR_* id, else the system cursor of that id. */
    public static synchronized Cursor getCursor(int id) {
        Cursor cursor = cursors.get(id);
        if (cursor == null || cursor.isDisposed()) {
            cursor = new Cursor(Display.getCurrent(), id);
            cursors.put(id, cursor);
        }
        return cursor;
    }

    /** Makes getCursor(id) return the given cursor; the one it replaces is disposed. */
    public static synchronized void registerCursor(int id, Cursor cursor) {
        Cursor old = cursors.put(id, cursor);
        if (old != null && old != cursor && !old.isDisposed()) {
            old.dispose();
        }
    }

    /** The font of the given name, height in points and SWT.NORMAL/BOLD/ITALIC style. */
    public static synchronized Font getFont(String name, int height, int style) {
        String key = name + '|' + height + '|' + style;
        Font font = fonts.get(key);
        if (font == null || font.isDisposed()) {
            font = new Font(Display.getCurrent(), new FontData(name, height, style));
            fonts.put(key, font);
        }
        return font;
    }

    /** The bold variant of the given font. */
    public static synchronized Font getBoldFont(Font baseFont) {
        Font font = boldFonts.get(baseFont);
        if (font == null || font.isDisposed()) {
            FontData[] data = baseFont.getFontData();
            for (FontData fd : data) {
                fd.setStyle(fd.getStyle() | SWT.BOLD);
            }
            font = new Font(baseFont.getDevice(), data);
            boldFonts.put(baseFont, font);
        }
        return font;
    }

    /** Disposes every cursor and font made or registered here. */
    public static synchronized void disposeAll() {
        for (Cursor cursor : cursors.values()) {
            if (!cursor.isDisposed()) {
                cursor.dispose();
            }
        }
        cursors.clear();
        for (Font font : fonts.values()) {
            if (!font.isDisposed()) {
                font.dispose();
            }
        }
        fonts.clear();
        for (Font font : boldFonts.values()) {
            if (!font.isDisposed()) {
                font.dispose();
            }
        }
        boldFonts.clear();
    }
}
