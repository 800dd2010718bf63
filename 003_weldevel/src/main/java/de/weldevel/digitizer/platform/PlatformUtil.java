package de.weldevel.digitizer.platform;

import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Display;

import gui.common.swt.resources.SwtResources;

/**
 * PlatformUtil contains methods to meet platform specific requirements like high resolution font size and cursor.
 */
public final class PlatformUtil {
	private static String osName;
	private static boolean isMacFlag = false;
	private static boolean isWindowsFlag = false;
	private static boolean isLinuxFlag = false;

	static {
		osName = System.getProperty( "os.name"); //$NON-NLS-1$
		// Requires an exact match, while Windows and Linux are matched by prefix.
		isMacFlag = osName.equals( "Mac OS X");//$NON-NLS-1$
		isWindowsFlag = osName.startsWith( "Windows" );//$NON-NLS-1$
		isLinuxFlag = osName.startsWith( "Linux" );//$NON-NLS-1$
	}

	/**
	 * SWT reads swt.autoScale when it sets up scaling, so this must run before the Display is
	 * created.
	 */
	public static void disableAutoScale() {
		// Mac is left at its default SWT scaling.
		if( !isMacFlag )
			System.setProperty("swt.autoScale", "quarter"); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	/**
	 * Open a file or URL with the default application of the platform.
	 * @param pathName
	 * @throws IOException if no program could be launched for it
	 */
	public static void launchProgram( String pathName ) throws IOException {
		// Program.launch returns false when no program could be started.
		if( !Program.launch(pathName) )
			throw new IOException("cannot launch: " + pathName); //$NON-NLS-1$
	}
	/**
	 * @return true if running on Windows
	 */
	public static boolean isWindows() {
		return isWindowsFlag;
	}
	/**
	 * @return the tool bar icon size of the platform
	 */
	public static int getIconSize() {
		// In pixels: 24 on the Mac, 16 elsewhere.
		if( isMac() )
			return 24;
		else
			return 16;
	}
	/**
	 * @return true if running on OS X
	 */
	public static boolean isMac() {
		return isMacFlag;
	}
	/**
	 * @return true if running on Linux
	 */
	public static boolean isLinux() {
		return isLinuxFlag;
	}

	public static String getMonospaceFontName() {
		String fontName;
		if( isMac() )
			fontName = "Menlo"; //$NON-NLS-1$
		else if( isWindows() ) {
			// On Windows this is a version such as "10.0".
			String os = System.getProperties().getProperty("os.version");
			// Keeps the major version only, so "10.0" becomes "10". An os.version without a dot
			// throws StringIndexOutOfBoundsException, which the catch below does not handle.
			os = os.substring(0, os.indexOf('.') );
			try {
				Integer verMajor = Integer.parseInt(os);
				// Major version 6 and above gets Consolas. Older or non-numeric versions get
				// Courier New.
				if( verMajor.intValue() >= 6 ) {
					//Vista
					fontName = "Consolas"; //$NON-NLS-1$
				}
				else {
					fontName = "Courier New"; //$NON-NLS-1$
				}
			} catch (NumberFormatException nfe) {
				fontName = "Courier New"; //$NON-NLS-1$
			}
		} else 
			fontName = "Courier New"; //$NON-NLS-1$

		return fontName;
	}

	/*
	 * Installs a platform specific high resolution cursor.
	 */
	@SuppressWarnings("deprecation")
	public static void installCrosshairCursor( final Display display ) {
		// Only Windows with major version 6 or above registers a cursor here. Every other platform
		// registers nothing.
		if( isWindows() ) {
			String os = System.getProperties().getProperty("os.version");
			// The major version is parsed the same way as in getMonospaceFontName.
			os = os.substring(0, os.indexOf('.') );
			try {
				Integer verMajor = Integer.parseInt(os);
				if( verMajor.intValue() >= 6 ) {
					Display d = display;
					
					Color c = display.getSystemColor(SWT.COLOR_WHITE);
					Color h = d.getSystemColor(SWT.COLOR_BLACK);
					// mid is size/2 - 1, so the lines drawn below are 2*mid+1 pixels long, which
					// is 23 for size 24.
					int size=24, mid=11;
					// A zoom of 150 to 199 gives size 36. A zoom of 200 or more gives size 48.
					int zoom = d.getPrimaryMonitor().getZoom();
					if( zoom >= 200 ) {
						size=48;
						mid=23;
					}
					else if( zoom >= 150 ) {
						size=36;
						mid=17;
					}
					// Palette index 0 is white and index 1 is black.
					PaletteData sourcePal = new PaletteData( new RGB[] { c.getRGB(), h.getRGB() } );
					ImageData sourceId = new ImageData( size, size, 1, sourcePal );
					PaletteData maskPal = new PaletteData( new RGB[] { c.getRGB(), h.getRGB() } );
					ImageData maskId = new ImageData( size, size, 1, maskPal );

					// Starts with every pixel set to 1 in the source and 0 in the mask.
					for( int x=0; x<size; x++ ) {
						for( int y=0; y<size; y++ ) {
							sourceId.setPixel(x, y, 1);
							maskId.setPixel(x, y, 0);
						}
					}
					
					// Draws the lines at mid-1 and mid+1 with mask 1.
					for( int lines=-1; lines<2; lines+=2 ) {
						// For size 24 the lines are at 10 and 12, rows 0 to 22, so the last row
						// and column stay untouched.
						for( int row=0; row<2*mid+1; row++ ) {
							sourceId.setPixel(row, mid+lines, 0); // horizontal line
							maskId.setPixel(row, mid+lines, 1); // horizontal line
							sourceId.setPixel(mid+lines, row, 0); // vertical line
							maskId.setPixel(mid+lines, row, 1); // vertical line
						}
					}
					
					// The centre row and column get mask 0, unlike the two flanking lines.
					for( int row=0; row<2*mid+1; row++ ) {
						// The centre line at 11 is drawn after the flanking lines.
						sourceId.setPixel(row, mid, 0); // horizontal line
						maskId.setPixel(row, mid, 0); // horizontal line
						sourceId.setPixel(mid, row, 0); // vertical line
						maskId.setPixel(mid, row, 0); // vertical line
					}
					
					// The hotspot is at (mid, mid), the crossing point of the centre lines.
					Cursor cursor = new Cursor(d, sourceId, maskId, mid, mid);
					
					SwtResources.registerCursor(SWT.CURSOR_CROSS, cursor);
				}
				
			} catch (NumberFormatException nfe) {
				// An os.version with a non-numeric major part prints the trace and registers no
				// cursor.
				nfe.printStackTrace();
			}
		}
	}
	
}
