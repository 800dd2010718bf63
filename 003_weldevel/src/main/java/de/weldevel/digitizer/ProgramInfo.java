package de.weldevel.digitizer;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Static collection of useful program infos and texts.
 */
public class ProgramInfo {
	
	private static Properties props = new Properties();
	
	static {
		try {
			final InputStream is = ProgramInfo.class.getResourceAsStream("proginfo.properties");
			props.load(is);
			is.close();
		} catch (IOException e1) {
            e1.printStackTrace();
		}
	}
	
	public static String getVersion() {
		// Returns null when the resource lacks a version key.
		return props.getProperty("version");
	}

	public static String appName = "DigitizeIt"; //$NON-NLS-1$
	public static String copyright = "© A. Author 2001 - 2021\ninfo@vendor.example"; //$NON-NLS-1$
}
