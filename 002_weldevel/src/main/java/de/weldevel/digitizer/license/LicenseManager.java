/*
 * Builds the License for a key string. It tries to load a registration class through a class
 * loader built from that key and keeps the instance only if that instance accepts the key.
 * Otherwise it falls back to an unregistered license.
 */
package de.weldevel.digitizer.license;

import de.weldevel.crypt.AuthenticatedCipher;
import de.weldevel.crypt.EncryptedClassLoader;
import de.weldevel.digitizer.swt.MainController;

public final class LicenseManager
{
	private MainController window;

	public LicenseManager( MainController pwindow ) 
	{
		new AuthenticatedCipher();
		window = pwindow;
	}

	public final License loadLicense( String uid )
	{
		License license = null;

		try
		{
			EncryptedClassLoader loader = new EncryptedClassLoader(uid, getClass().getClassLoader());

			//load the main registration class
			String code_key = "de.weldevel.digitizer.lic.Reg";

			// Any failure while loading, instantiating or casting the class is swallowed by the
			// empty catch below and leaves license null. An instance that rejects the key is
			// discarded as well.
			if ((license = (License) loader.loadClass(code_key).newInstance()) != null)
					if( !license.isValidKey(uid) )
							license = null;
		}
		catch (Throwable e) {}

		if (license == null) license = new UnregisteredLicense();

		// owner is set on whichever license is returned, so its hooks can reach the main window.
		license.owner = window;
		return license;
	}
}
