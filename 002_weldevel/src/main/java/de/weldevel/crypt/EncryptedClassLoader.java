/*
 * Loads classes whose bytes are stored encrypted as resources: findClass turns the binary name
 * into a resource path ending in the suffix, reads that resource, and has the AuthenticatedCipher
 * decrypt it with the password given at construction before defining the class.
 */
package de.weldevel.crypt;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class EncryptedClassLoader extends ClassLoader {

	private AuthenticatedCipher decryptor = new AuthenticatedCipher();
	private String password;
	private static String fileSuffix = ".crypt";

	public EncryptedClassLoader(String pwd, ClassLoader parent) {
		super(parent);
		this.password = pwd;
	}

	@Override
	public final Class findClass(String name) {
		byte[] b = loadDecryptedBytes(name);
		return defineClass(null, b, 0, b.length);
	}

	private byte[] loadDecryptedBytes(String name) {
		// For example, a.b.C becomes a/b/C, and the resource a/b/C.crypt is read.
		String path = name.replace('.', '/');
		InputStream is = getResourceAsStream(path + fileSuffix);
		byte[] result = null;
		BufferedInputStream bis = null;
		try {
			bis = new BufferedInputStream(is);
			byte[] ct = new byte[bis.available()];
			bis.read(ct, 0, ct.length);
			result = decryptor.decrypt(ct, password);
		} catch (IOException e) {
			// the stream is closed below, the result stays null
		} finally {
			try {
				bis.close();
			} catch (Exception e) {
			}
		}
		return result;
	}

}
