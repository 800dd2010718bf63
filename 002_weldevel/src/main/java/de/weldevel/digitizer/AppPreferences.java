package de.weldevel.digitizer;

import java.util.prefs.Preferences;

/**
 * used to store user default parameters
 *
 */
public class AppPreferences {

	/** maximum difference between looked for color and color in file */
	public static String maxLabDiffKey = "max_lab_diff_2";
	public static int maxLabDiff = 20;

	/** symbol matching percentage */
	public static String symbolMatchingPercentKey = "symbol_matching_percent_2";
	public static int symbolMatchingPercent = 85;

	/** pixels per point */
	public static String pixelsPerPointKey = "pixelsPerPoint_2";
	public static int pixelsPerPoint = 1;

	/** decides if or if not to show the new user dialog for the line finder */
	public static String showNewUserLineFinderKey = "show_new_user_dialog_line_finder_2";
	public static boolean showNewUserLineFinderDialog = true;
	/** decides if or if not to show the new user dialog for the symbol finder */
	public static String showNewUserSymbolFinderKey = "show_new_user_dialog_symbol_finder_2";
	public static boolean showNewUserSymbolFinderDialog = true;

	/** milliseconds for the screenshot */
	public static String millisScreenshotKey = "millis_screenshot_2";
	public static int millisScreenshot = 1000;

	public static String windowXKey = "window_x";
	public static int windowX = 0;
	public static String windowYKey = "window_y";
	public static int windowY = 0;
	public static String windowWidthKey = "window_width";
	public static int windowWidth = 1000;
	public static String windowHeightKey = "window_height";
	public static int windowHeight = 700;
	public static String windowMaxKey = "window_max";
	public static boolean windowMaximized = false;

	private static Preferences preferences = null;

	/**
	 * Created lazily, once, in the user node that belongs to this class's package.
	 */
	public static synchronized Preferences getPreferences() {
		if (preferences==null) {
			preferences = Preferences.userNodeForPackage(AppPreferences.class);
		}
		return preferences;
	}
}
