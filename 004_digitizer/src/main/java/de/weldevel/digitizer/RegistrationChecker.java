/*
 * Reports a user name, a system identifier, a license key and the days since first start to a
 * registration web service, and acts on the reply. The constructor computes the system id and day
 * count once. run() then calls submitRegistration up to twice, stopping at the first call that
 * returns true. Reply lines can clear a stored preference, store the license through LicenseStore,
 * or end the whole process.
 */
package de.weldevel.digitizer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

final public class RegistrationChecker implements Runnable{
    private String reggyUrl = "http://www.registration.example/cgi-bin/reggy.pl";
    private String userName;
    private String systemId;
    /**
     * Whole days between installDate and construction time, rounded to the nearest day.
     */
    private long daysSinceInstall = 0;
    private String licenseKey;
    
    private String encoding = "UTF-8";
    
    public RegistrationChecker(String userName, long installDate, String licenseKey) {
        this.userName  = userName;
        
        String os      = System.getProperty("os.name");
        String osVer   = System.getProperty("os.version");
        String osArch  = System.getProperty("os.arch");
         
        // Builds the id from os.name and os.version, adding os.arch when present, or uses NA when
        // either of the first two is missing.
        if ( os != null && osVer != null ) {
            systemId = os + "_" + osVer;
            if ( osArch != null ) {
                systemId += "_" + osArch;
            }
        }
        else {
            systemId = "NA";
        }
        
        // Spaces become underscores, so "Windows 10", "10.0" and "amd64" give
        // Windows_10_10.0_amd64.
        systemId = systemId == null ? "_" : systemId.replace(' ', '_');
        this.licenseKey = licenseKey;
        
        // Anzahl Tage berücksichtigen, seit Programm zum ersten Mal gestartet wurde     
        long now = System.currentTimeMillis(); 
        // For example, an install 36 hours ago gives 129600000 ms, then 129600 s, then 1.5 days,
        // which rounds to 2.
        daysSinceInstall = Math.round( ((now - installDate)/1000.0)/3600.0/24.0 );
    }
    
    @Override
    public final void run() {
        // zwei Versuche
        for (int i=0; i<2; i++) {
            // A second attempt runs only when the first one returns false, whether from an
            // exception or a reply without a recognised line.
            boolean ok = submitRegistration(userName, systemId, daysSinceInstall, licenseKey);
            if (ok) {
                break;
            }
        }
    }
    
    private boolean submitRegistration(String userName, String systemId, 
            long daysSinceInstall, String licenseKey) {
        
        InputStream ins = null;
        OutputStreamWriter outs = null;
        boolean wasOk = false;
        
        try {
            // Form-encoded body; the system id travels in the lname field and the day count in
            // dsi.
            String data = 
                "fname=" + URLEncoder.encode(userName, encoding) 
                +  "&lname=" + URLEncoder.encode(systemId, encoding)
                +  "&key=" + URLEncoder.encode(licenseKey, encoding)
                +  "&dsi=" + URLEncoder.encode(Long.toString(daysSinceInstall), encoding);

            // submit register service:
            URL url = new URL(reggyUrl);

            URLConnection conn = url.openConnection();

            // Must be set before getOutputStream so the connection accepts a request body and
            // sends it as a POST.
            conn.setDoOutput(true);
            outs = new OutputStreamWriter(conn.getOutputStream(), encoding);

            // write parameters
            outs.write(data);
            // Flushes the body before reading the reply.
            outs.flush();

            // read response
            ins = conn.getInputStream();
            BufferedReader rd = new BufferedReader(new InputStreamReader(ins));
            String line = null;

            // Checks every reply line by substring. A line containing OK sets success and skips
            // the other checks for that line.
            do {
                line = rd.readLine();
                if (line != null) {
                    int indx = line.indexOf("OK");
                    if ( indx != -1 ) {
                        wasOk = true;
                        continue;
                    }

                    indx = line.indexOf("DIGI_BLOCK");
                    if ( indx != -1 ) {
                        // Clears the gzszmk preference and writes it through at once.
                        Settings.getPreferences().put("gzszmk", "");
                        Settings.getPreferences().flush();
                        wasOk = true;
                    }
                    
                    // hat der Nutzer eine Lizenz bekommen?
                    indx = line.indexOf("DIGI_PERM");
                    if ( indx != -1) {
                        Settings.getPreferences().put("gzszmk", "");
                        Settings.getPreferences().flush();
                        
                        // Also clears gzszmk, then stores the submitted key as the license.
                        new LicenseStore();
                        LicenseStore.storeLicense(licenseKey);
                        wasOk = true;
                    }
                    
                    // Programm beenden?
                    indx = line.indexOf("DIGI_EXIT_NOW");
                    if ( indx != -1) {
                        // Ends the JVM with status 1 from this thread; no further lines are read.
                        System.exit(1);
                    }
                }
            }
            while (line != null);
        }
        catch (Exception ex) {
            // Any failure keeps whatever success the lines read so far produced; the finally block
            // still runs before returning.
            return wasOk;
        }
        finally {
            // Closes both streams. Close errors are ignored, so they cannot change the result.
            try {
                if (ins != null) {
                    ins.close();
                }
                if (outs != null) {
                    outs.close();
                }
            }
            catch (IOException ex) {}
        }
        return wasOk;
    }
}
