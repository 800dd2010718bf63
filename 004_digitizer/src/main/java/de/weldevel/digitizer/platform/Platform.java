/*
 * Wraps platform-dependent behaviour, detected once from the os.name system property. It launches
 * files or programs through SWT, picks a monospace font name per operating system, and on Windows
 * with a major version of 6 or higher registers a drawn crosshair cursor under SWT.CURSOR_CROSS.
 * All members are static.
 */
package de.weldevel.digitizer.platform;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Display;

/**
 * Kapselt die Plattform spezifischen Methoden
 * 
 */
final public class Platform {
    // osName muss vor den davon abgeleiteten Feldern initialisiert werden
    
    private static String osName = System.getProperty("os.name");
    
    /**
     * Exact match on the name; Windows is detected by prefix, so any Windows name counts.
     */
    private static boolean isMac = (osName.equals("Mac OS X"));
    private static boolean isWindows = (osName.startsWith("Windows"));
    
    /**
     * Startet ein übergebenes Programm
     */
    public static void launch(String program) {
        // Delegates to SWT, which opens the given program or file with the operating system.
        Program.launch(program);
    }
    
    public static boolean isMac() {
        return isMac;
    }
    
    public static String getMonospaceFont() {
        String font = null;
        
        if ( isMac() ) {
            font = "Menlo";
        }
        else if ( isWindows ) {
            // Keeps only the major version before the first dot; for example "6.1" becomes "6".
            String version = System.getProperties().getProperty("os.version");
            version = version.substring(0, version.indexOf('.'));
            
            try {
                Integer versionInt = Integer.parseInt(version);
                // Major version 6 or higher gives Consolas, lower gives Courier New, and an
                // unparsable version also falls back to Courier New.
                font = versionInt >= 6 ? "Consolas" : "Courier New";
            }
            catch (NumberFormatException ex) { font = "Courier New";}
        }
        else {
            font = "Courier New";
        }
        
        return font;
    }
    
    /**
     * Windows-spezifisch: setzt ab Windows-Version 6 einen eigenen
     * Fadenkreuz-Cursor
     */
    public static void setCrosshairCursor(Display display) {
        
        if (isWindows) {
            
            String version = System.getProperties().getProperty("os.version");
            version = version.substring(0, version.indexOf('.'));
            
            try {
                Integer versionInt = Integer.parseInt(version);
                     
                if ( versionInt >= 6) {
                    
                    Color c1 = display.getSystemColor(SWT.COLOR_WHITE);
                    Color c2 = display.getSystemColor(SWT.COLOR_BLACK);
                   
                    // Two-entry palette: index 0 is white and index 1 is black.
                    PaletteData palette = new PaletteData(new RGB[]{c1.getRGB(), c2.getRGB()});
                    
                    // Hintergrund Farbe 1, Fadenkreuz Farbe 0
                    ImageData sourceImageData = new ImageData(16, 16, 1, palette);
                    
                    for (int x=0; x<16; x++) {
                        for (int y=0; y<16; y++) {
                            sourceImageData.setPixel(x, y, 1);
                        }
                    }
                    // Draws index 0 across row 7 and down column 7, for positions 0 to 14,
                    // crossing at (7,7).
                    for (int i=0; i<15; i++) {
                        sourceImageData.setPixel(i, 7, 0);
                        sourceImageData.setPixel(7, i, 0);
                    }
                    
                    PaletteData palette2 = new PaletteData(new RGB[]{c1.getRGB(), c2.getRGB()});
                    
                    // Mask with the same size and palette, with every pixel set to index 0.
                    ImageData maskImageData = new ImageData(16, 16, 1, palette2);
                    for (int x=0; x<16; x++) {
                        for (int y=0; y<16; y++) {
                            maskImageData.setPixel(x, y, 0);
                        }
                    }
                    
                    // Hotspot (7,7) is the crossing point of the two drawn lines.
                    Cursor cursor = new Cursor(display, sourceImageData, maskImageData, 7, 7);
                    // Registered under the standard crosshair id, so lookups for that id get this
                    // cursor.
                    lib.ui.widgets.cursor.CursorRegistry.register(SWT.CURSOR_CROSS, cursor);
                }
            }
            catch (NumberFormatException ex) {
                // A version string without a numeric major part only prints the error; no cursor
                // is registered.
                ex.printStackTrace();
            }
        }
    }
}
