/*
 * Builds a licence handler by loading a class through an EncryptedClassLoader keyed with the given
 * string, and falls back to RegisteredOnlyHandler when that does not work.
 */
package de.weldevel.digitizer.lic;

import de.weldevel.digitizer.Application2;
import de.weldevel.secureloader.CipherDecryptor;
import de.weldevel.secureloader.EncryptedClassLoader;

/**
 * This factory can dynamically create a registered copy of the application, or return 
 * an object with unregistered defaults.
 */

public class LicenseManager {
	final String registrationClassName = "de.weldevel.digitizer.lic.Reg";
	CipherDecryptor licenseChecker;
	Application2 frame;
	
	public LicenseManager(Application2 frame) {
		licenseChecker = new CipherDecryptor();
		this.frame = frame;
	}
	
	public LicenseHandler createHandler(String key) {
		LicenseHandler lh = null;
		// Any Throwable from loading, instantiating or casting is swallowed, which leaves lh null.
		try {
			EncryptedClassLoader cloader = new EncryptedClassLoader(key, this.getClass().getClassLoader());
			Class<?> regclass= cloader.loadClass(registrationClassName);
			Object o = regclass.newInstance();
			lh = (LicenseHandler) o;
			// A loaded handler whose validateKey rejects the key is discarded too, so the fallback
			// below also covers this case.
			if (lh != null && !lh.validateKey(key)) {
				lh = null;
			}
		}  catch (Throwable e) {
		}
		if (lh==null) {
			lh = new RegisteredOnlyHandler();
		}
		lh.setFrame(frame);
		return lh;
	}

}
