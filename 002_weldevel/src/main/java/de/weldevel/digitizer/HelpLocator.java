package de.weldevel.digitizer;

import java.io.File;
import java.net.URISyntaxException;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.util.Locale;

/**
 * locates the help pages
 *
 */
public class HelpLocator {

	public static String quickStartPath = "content/quick_start.html";
	public static String helpPath = "content/help.html";
	public static String findLinePath = "content/find_line.html";
	public static String findScatterPath = "content/find_scatter.html";
	public static String autoOptionsPath = "content/auto_options.html";
	public static String registerPath = "content/register.html";

	/**
	 *
	 * @param hrefName
	 * @return path of the help index page with hrefName as query, or "" if the install directory is unknown
	 */
	public static String getHelpUrl(String hrefName){
		File installDir = getInstallDir();
		String helpUrl = "";
		if(installDir!=null){
		    // locale specific help
		    Locale locale = Locale.getDefault(Locale.Category.DISPLAY);
		    String lang = "default";
		    if(locale!=null){
	            // Only German has its own help directory; every other language uses "default".
	            if(locale.getLanguage().equals(new Locale("de").getLanguage())){
	                lang = "de";
	            }
		    }
			File helpindex = new File(installDir,"help/"+lang+"/index.html?" + hrefName);

			helpUrl = helpindex.getAbsolutePath();
		}
		return helpUrl;
	}

	/**
	 * returns the directory of the code source, or the directory containing it if it is a jar.
	 * @return
	 */
	private static File getInstallDir(){
		ProtectionDomain protectionDomain = HelpLocator.class.getProtectionDomain();
		CodeSource codeSource = protectionDomain.getCodeSource();
		File codeSourceLocation = null;
		try {
			codeSourceLocation = new File(codeSource.getLocation().toURI());
			if (codeSourceLocation.getName().endsWith(".jar")) {
				// set parent as base
				codeSourceLocation = codeSourceLocation.getParentFile();
			}

		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		return codeSourceLocation;
	}

}
