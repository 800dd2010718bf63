/*
 * Starts the program: it checks the running VM version, sets up the platform look and feel through
 * OSAdapter, then hands the arguments to DigitizerFrame.main. The steps run in that order, so a VM
 * that is too old exits before any platform or frame setup.
 */
package de.weldevel.digitizer;

import de.weldevel.digitizer.os.OSAdapter;

import java.awt.Frame;

/**
 * forwarding class
 */

public class DigitizeIt {

    public static void main (String[] args){
        DigitizeIt digitizer = new DigitizeIt();
        digitizer.checkJavaVersion();
        digitizer.initPlatform();
	    DigitizerFrame.main(args);
    }


    private void checkJavaVersion() {
        // we need at least jdk 1.4
        String vmVersion = System.getProperties().getProperty("java.vm.version");
        // The check runs only when the version has a dot and at least three characters; otherwise
        // it is skipped without a message.
        if(vmVersion!= null && vmVersion.indexOf('.')!=-1 && vmVersion.length()>=3) {
            try {
                // parse to int
                String majorText = vmVersion.substring(0,vmVersion.indexOf('.'));
                String minorText = vmVersion.substring(vmVersion.indexOf('.')+1);
                if(minorText.indexOf('.')!=-1 )
                    minorText = minorText.substring(0,minorText.indexOf('.'));
                int major = new Integer(majorText).intValue();
                int minor = new Integer(minorText).intValue();
                // Major is the text before the first dot and minor the text up to the second dot:
                // "1.3.1" gives 1 and 3, so the program stops, while "1.4.2_05" gives 1 and 4, so
                // it goes on.
                if (   major < 2 && minor < 4 ) {
                    System.err.println("detected vm version < 1.4 : "+vmVersion);
                    System.err.println("at least java 1.4 is required, quit now.");
                    // show error dialog
                    WrongVersionDialog dialog = new WrongVersionDialog(new Frame(), true, vmVersion);
                    // The dialog is modal, so show blocks until the user closes it, and only then
                    // does the process exit.
                    dialog.show();
                    System.exit(0);
                }
            } catch (Throwable e) {
                // Any parse failure, such as a part that is not a number, lets startup continue.
                System.err.println("could not detect vm version, go on and pretend nothing had happend");
            }
        }
    }



    private void initPlatform() {
        OSAdapter adapter = OSAdapter.getInstance();
        adapter.setupLookAndFeel();
    }

}
