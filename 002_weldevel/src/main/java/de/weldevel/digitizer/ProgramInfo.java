/*
 * Supplies the program name and a version that is read once, when the class loads, from the
 * proginfo.properties resource.
 */
package de.weldevel.digitizer;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * program name and version number
 *
 */
public class ProgramInfo {

	private static Properties props = new Properties();

	public static String programName;

	static {
		try {
			// Resolved relative to this class's package; IOExceptions are printed, and getVersion
			// then returns null.
			InputStream propsis = ProgramInfo.class.getResourceAsStream("proginfo.properties");
			props.load(propsis);
			propsis.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		programName = "DigitizeIt";
	}


	/**
	 * reads version properties from proginfo.properties file
	 * @return
	 */
	public static String getVersion(){
		return props.getProperty("version");
	}

	public static String copyright = "\u00a9 J. Doe 2001 - 2016\nsupport@vendor.example";
}
