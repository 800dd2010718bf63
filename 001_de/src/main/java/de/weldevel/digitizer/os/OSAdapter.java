package de.weldevel.digitizer.os;

import com.incors.plaf.kunststoff.KunststoffLookAndFeel;
import com.incors.plaf.kunststoff.themes.KunststoffDesktopTheme;

import de.weldevel.digitizer.Application2;

import java.io.IOException;

import javax.swing.UIManager;

/**
 * Platform hooks for everything else; this base class is used when neither Windows nor Mac OS is
 * detected.
 */
public class OSAdapter {
	public static OSAdapter instance = null;
	
	/**
	 * Lazily created singleton with no locking. The subclass is picked by the prefix of os.name.
	 */
	public static OSAdapter getInstance() {
		if(instance == null) {
			String os = System.getProperties().getProperty("os.name");
			try {
				if(os.startsWith("Win")) {
					// Loaded by name so that the Mac-only com.apple classes are resolved only when
					// this branch actually runs.
					instance = (OSAdapter) Class.forName("de.weldevel.digitizer.os.WinAdapter").newInstance();
				} else if(os.startsWith("Mac OS")) {
					instance = (OSAdapter) Class.forName("de.weldevel.digitizer.os.MacAdapter").newInstance();
				} else {
					instance = new OSAdapter();
				}
			} catch (Exception ex) {
				System.err.println("could not instantiate subcalss of de.weldevel.digitizer.os.OSAdapter for OS " + os);
				ex.printStackTrace();
				instance = new OSAdapter();
			}
		}
		return instance;
	}
	
	public void setupLookAndFeel() {
		try {
			// Any failure leaves the current look and feel unchanged.
			KunststoffLookAndFeel lookAndFeel = new KunststoffLookAndFeel();
			KunststoffLookAndFeel.setCurrentTheme(new KunststoffDesktopTheme());
			UIManager.setLookAndFeel(lookAndFeel);
		 } catch( Exception e ) {
		 }
	}
	
	public void attachFrame(Application2 frame) {
		
	}
	
	public void openUrl(String url) throws IOException {
		String cmd = "";
		// Assumes a firefox executable is on the PATH.
		cmd = "firefox ";
		cmd += url;
		Runtime.getRuntime().exec(cmd);
	}

	/** A given Platform has problems with using a Frame/Window as a parent component of
	 * JDialog (example is windows XP?). 
	 * If this method returns true, a parent can be passed to JOptionPane and JColorChooser
	 * methods. If not, we pass == null.
	 */	
	public boolean isDialogParentable() {
		return true;
	}

	public boolean usesCustomPrompt() {
		return false;
	}

	public boolean hasDockIcon() {
		return false;
	}
}
