/*
 * Stores file paths in the user preferences as a numbered list: a count under one key, and each
 * path under the prefix followed by its index. contains scans indices zero to count minus one, and
 * add appends at index count.
 */
package de.weldevel.digitizer;

import java.util.prefs.BackingStoreException;

/**
 * keeps a history of entries in the user preferences.
 */
public final class PreferenceHistory {

	private static String historyCountKey = "bkl";
	private static String historyKeyPrefix = "bk";

	public static boolean contains(String sourceFilePath) {
		int previewCount = AppPreferences.getPreferences().getInt(historyCountKey, 0);
		for(int i=0;i<previewCount;i++){
			String oldFilePath = AppPreferences.getPreferences().get(historyKeyPrefix+i, "");
			if(oldFilePath!=null && sourceFilePath!=null && sourceFilePath.equals(oldFilePath)){
				return true;
			}
		}
		return false;
	}

	/**
	 * Duplicates are not checked; flush failures are ignored, so the entry may stay only in
	 * memory.
	 */
	public static void add(String filepath) {
		int previewCount = AppPreferences.getPreferences().getInt(historyCountKey, 0);
		AppPreferences.getPreferences().put(historyKeyPrefix+previewCount,filepath);
		previewCount++;
		AppPreferences.getPreferences().putInt(historyCountKey, previewCount);
		try {AppPreferences.getPreferences().flush();} catch (BackingStoreException e) {}
	}

}
