/*
 * Holds user settings as public static pairs of a preference key and an in-memory value. Each
 * value field starts with a default, and every field is public and mutable. getPreferences lazily
 * opens a single shared preferences node for this package, and other classes use it to read and
 * write entries.
 */
package de.weldevel.digitizer;

import java.util.prefs.Preferences;

/**
 * Kapselt die Nutzereinstellungen
 */
public class Settings {
    /**
     * Each Key string names the preference entry for the value field declared right after it.
     */
    public static String maxLabDiffKey     = "max_lab_diff_2";
    public static int maxLabDiff = 20;
    public static String symbolMatchingPercentKey     = "symbol_matching_percent_2";
    public static int symbolMatchingPercent = 85;
    public static String pixelsPerPointKey   = "pixelsPerPoint_2";
    public static int pixelsPerPoint = 1;
    public static String lineFinderDialogKey   = "show_new_user_dialog_line_finder_2";
    public static boolean showLineFinderDialog = true;
    public static String symbolFinderDialogKey   = "show_new_user_dialog_symbol_finder_2";
    public static boolean showSymbolFinderDialog = true;
    public static String screenshotMillisKey   = "millis_screenshot_2";
    public static int screenshotMillis = 1000;
    
    /**
     * Window position, size and maximised state, with defaults of 0,0 and 1000x700, not maximised.
     */
    public static String windowXKey = "window_x";
    public static int windowX = 0;
    public static String windowYKey = "window_y";
    public static int windowY = 0;
    public static String windowWidthKey = "window_width";
    public static int windowWidth = 1000;
    public static String windowHeightKey = "window_height";
    public static int windowHeight = 700;
    public static String windowMaxKey = "window_max";
    public static boolean windowMax = false;
    
    private static Preferences preferences = null;

    /**
     * Synchronized, so concurrent first calls create one node only; later calls return the cached
     * node.
     */
    public static synchronized Preferences getPreferences() {
        if (preferences == null) {
            preferences = Preferences.userNodeForPackage(Settings.class);            
        }
        return preferences;
    }
}
