/*
 * Pairs preference key strings with starting values, and lazily creates one user preference node
 * for this class's package that callers share.
 */
package de.weldevel.digitizer;

import java.util.prefs.Preferences;

public class UserPrefs {
	/**
	 * Each key string is followed by a field of matching type that starts with its value; the
	 * fields are public, static and not final, so any code can overwrite them at run time.
	 */
	public static String MAX_LAB_DIFF_KEY = "max_lab_diff_2";
	public static int MAX_LAB_DIFF = 20;
	
	public static String SYMBOL_MATCHING_PERCENT_KEY = "symbol_matching_percent_2";
	public static int SYMBOL_MATCHING_PERCENT = 85;
	
	public static String PIXELS_PER_POINT_KEY = "pixelsPerPoint_2";
	public static int PIXELS_PER_POINT = 1;
	
	public static String LINE_DIALOG_SHOWN_KEY = "show_new_user_dialog_line_finder_2";
	public static boolean SHOW_LINE_DIALOG = true;
	
	public static String SYMBOL_DIALOG_SHOWN_KEY = "show_new_user_dialog_symbol_finder_2";
	public static boolean SHOW_SYMBOL_DIALOG = true;
	
	public static String SCREENSHOT_MILLIS_KEY = "millis_screenshot_2";
	public static int SCREENSHOT_MILLIS = 1000;
	
	public static String WINDOW_X_KEY = "window_x";
	public static int WINDOW_X = 0;
	public static String WINDOW_Y_KEY = "window_y";
	public static int WINDOW_Y = 0;
	public static String WINDOW_WIDTH_KEY = "window_width";
	public static int WINDOW_WIDTH = 1000;
	public static String WINDOW_HEIGHT_KEY = "window_height";
	public static int WINDOW_HEIGHT = 700;
	public static String WINDOW_MAXIMIZED_KEY = "window_max";
	public static boolean WINDOW_MAXIMIZED = false;

	
	private static Preferences preferences = null;
	
	public synchronized static Preferences getPreferences(){
		// Built on the first call and reused afterwards; the method is synchronized, so two
		// threads making the first call together still create the node once.
		if(preferences == null){
			preferences = Preferences.userNodeForPackage(UserPrefs.class);
		}
		return preferences;
	}
}
