package de.weldevel.digitizer;

import java.io.File;
import java.net.URISyntaxException;
import java.security.CodeSource;
import java.util.Locale;

/**
 * Help page paths and resolution of the localized help location.
 */
public class HelpContent {
	public static String QUICK_START_PAGE    = "content/quick_start.html";
	public static String HELP_PAGE           = "content/help.html";
	public static String FIND_LINE_PAGE      = "content/find_line.html";
	public static String FIND_SCATTER_PAGE   = "content/find_scatter.html";
	public static String AUTO_OPTIONS_PAGE   = "content/auto_options.html";
	public static String REGISTER_PAGE   = "content/register.html";
	
	/**
	 * resolves a html file for current language
	 * @param page path of the html page, e.g. "content/help.html"
	 * @return a full path to the localized help index with the page appended,
	 * e.g. ".../help/de/index.html?content/help.html"; empty if the code
	 * location cannot be determined
	 */
	public static String getHelpPath(String page) {
		String ret = "";
		File file = getCodeDirectory();

		if (file != null) {
			StringBuilder path = new StringBuilder("help/");
			String activeLangPath = "default";
			Locale locale = Locale.getDefault(Locale.Category.DISPLAY);
			if (locale != null) {
				if (locale.getLanguage().equals(new Locale("de")
						.getLanguage())) {
					activeLangPath = "de";
				} else if (locale.getLanguage().equals(new Locale("es")
						.getLanguage())) {
					activeLangPath = "es";
				} else if (locale.getLanguage().equals(new Locale("it")
						.getLanguage())) {
					activeLangPath = "it";
				} else if (locale.getLanguage().equals(new Locale("fr")
						.getLanguage())) {
					activeLangPath = "fr";
				} else if (locale.getLanguage().equals(new Locale("ja")
						.getLanguage())) {
					activeLangPath = "ja";
				} else if (locale.getLanguage().equals(new Locale("zh")
						.getLanguage())) {
					activeLangPath = "zh";
				} else if (locale.getLanguage().equals(new Locale("ru")
						.getLanguage())) {
					activeLangPath = "ru";
				} else if (locale.getLanguage().equals(new Locale("hi")
						.getLanguage())) {
					activeLangPath = "hi";
				} else if (locale.getLanguage().equals(new Locale("ko")
						.getLanguage())) {
					activeLangPath = "ko";
				} else if (locale.getLanguage().equals(new Locale("pt")
						.getLanguage())) {
					activeLangPath = "pt";
				} else {
					activeLangPath = "default";
				}
			}
			// The page is appended as a query string to the index, not as a file path.
			path.append(activeLangPath).append("/index.html?").append(page);

			File file0 = new File(file, path.toString());
			ret = file0.getAbsolutePath();
		}

		return ret;
	}

	private static File getCodeDirectory() {
		CodeSource codeSource =
				HelpContent.class.getProtectionDomain().getCodeSource();
		File file = null;
		try {
			// Throws if the class has no code source; only URI syntax errors are caught.
			file = new File(codeSource.getLocation().toURI());
			// resolve to parent dir if running within a jar file
			if (file.getName().endsWith(".jar")) {
				file = file.getParentFile();
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		return file;
	}
}
