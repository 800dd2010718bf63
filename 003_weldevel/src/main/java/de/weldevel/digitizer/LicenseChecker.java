/*
 * Sends a registration record of user name, OS name/version/arch, key, days since a start time and
 * display language as a URL-encoded POST over HTTPS, and is meant to run as a Runnable. The
 * constructor computes every value once; run calls sendRegistration up to two times until a reply
 * line is recognized. Recognized reply lines can clear a stored preference, record the key in
 * PreferenceHistory, or end the process.
 */
package de.weldevel.digitizer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Locale;

public final class LicenseChecker implements Runnable {
	private boolean done;
	private String charset = "UTF-8"; //$NON-NLS-1$
	private String url = "https://www.register.example/cgi-bin/reggy.pl"; //$NON-NLS-1$
	private String userName;
	private String systemInfo;
	private String language;
	private long daysElapsed = 0L;
	private String key;

	public LicenseChecker(String uName, long iStartmsec, String uKey) {
		this.userName = uName;
		final String osName = System.getProperty("os.name"); //$NON-NLS-1$
		final String osVersion = System.getProperty( "os.version"); //$NON-NLS-1$
		final String osArch = System.getProperty( "os.arch"); //$NON-NLS-1$
		
		if( osName != null && osVersion != null ) {
			systemInfo = osName + '_' + osVersion;
			if( osArch != null )
				systemInfo += '_' + osArch;
		}
		else
			systemInfo = "NA"; //$NON-NLS-1$
		
		// Spaces become underscores, e.g. "Mac OS X" with "10.15" and "x86_64" gives
		// "Mac_OS_X_10.15_x86_64".
		systemInfo = systemInfo == null ? "_" : systemInfo.replace(' ', '_'); //$NON-NLS-1$
		this.key = uKey;
		
		long now = System.currentTimeMillis();
		// Rounded to the nearest day; 36 hours gives 1.5, which rounds to 2.
		daysElapsed = Math.round( (now-iStartmsec)/1000./3600./24. );

        language = Locale.getDefault(Locale.Category.DISPLAY).getLanguage();
	}
	
	@Override
	public final void run() {
		done = false;
		// At most two attempts, stopping as soon as one returns true.
		for( int retries=0; retries<2 && !done; retries++ )
			done = sendRegistration(userName, systemInfo, daysElapsed, key, language);
	}
	
	private boolean sendRegistration( String userName, String systemInfo, long daysElapsed, String key, String language ) {
		boolean ok = false;
		InputStream iStream = null;
		try {
			String params;
			// A null userName or key makes URLEncoder.encode throw; the catch below then ends the
			// attempt with false.
			params  = "fname=" + URLEncoder.encode( userName, charset ); //$NON-NLS-1$
			params += "&lname=" + URLEncoder.encode( systemInfo, charset ); //$NON-NLS-1$
			params += "&key=" + URLEncoder.encode( key, charset );          //$NON-NLS-1$
			params += "&dsi=" + URLEncoder.encode( Long.toString( daysElapsed), charset);    //$NON-NLS-1$
			params += "&lang=" + URLEncoder.encode( language, charset ); //$NON-NLS-1$
			
			HttpURLConnection urlConn = DataExporter.openConnection2( url, params, charset );
			
			// Reading the response sends the request; an error status throws here, so the attempt
			// returns false.
			iStream = urlConn.getInputStream();
			final BufferedReader is = new BufferedReader( new InputStreamReader( iStream ));
			String line;
			do {
				line = is.readLine();
				if( line != null ) {
					// A line containing "OK" anywhere marks success and skips the other markers
					// for that line.
					if( line.indexOf("OK") != -1 ) { //$NON-NLS-1$
						ok = true;
					}
					else {
						if( line.indexOf("DIGI_BLOCK") != -1 ) { //$NON-NLS-1$
							AppPreferences.getPreferences().put( "gzszmk", "" ); //$NON-NLS-1$ //$NON-NLS-2$
							AppPreferences.getPreferences().flush();
							ok = true;
						}
							
						if( line.indexOf("DIGI_PERM") != -1 ) { //$NON-NLS-1$
							AppPreferences.getPreferences().put( "gzszmk", "" ); //$NON-NLS-1$ //$NON-NLS-2$
							AppPreferences.getPreferences().flush();
							PreferenceHistory.add(key);
							ok = true;
						}
							
						if( line.indexOf("DIGI_EXIT_NOW") != -1 ) { //$NON-NLS-1$
							// System.exit stops the JVM at once without running the finally block
							// below.
							System.exit(1);
						}
					}
				}
			} while( line != null );
		} catch (Exception e) {
			/* return the result read so far */
		} finally {
			try {
				if( iStream != null ) {
					iStream.close();
				}
			} catch (IOException e) { /* ignore */ }
		}
		// True if any line matched a marker before the reply ended or reading failed.
		return ok;
	}
}
