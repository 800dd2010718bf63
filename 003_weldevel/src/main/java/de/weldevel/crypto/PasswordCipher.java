package de.weldevel.crypto;

import org.a.a.f;

/**
 * a utility class to decrypt data with a password and a key stored inside the binary
 */
public final class PasswordCipher extends PaddedCipher {
	/**
	 * initializes the crypto functions and decrypts text with the given key
	 * 
	 * @see #decrypt(byte[], String)
	 */
	private byte[] initDecrypt(byte[] ciphertext, byte[] key) {
		cipher.a(false, new org.a.a.d.a_2(key));
		return doFinal(ciphertext);
	}

	/**
	 * decrypts the byte array with the password and a key stored inside the code
	 * 
	 * @return the decrypted cipher text or <code>null</code> if the password is wrong
	 */
	public final byte[] decrypt(byte[] ciphertext, String password) {
		int i;
		// 1st round: decrypt the password with the key stored inside the code
		byte[] key = org.a.b.a.a_2.a(password);
		// Here the password bytes are the data and the stored key is the key; the result supplies
		// both the real key and keymix.
		byte[] buf = initDecrypt(key, org.a.b.a.a_2.a(encodedKey));

		// take every second byte as the key for the real decryption
		if (buf.length < keySizeBits / 8)
			return null;
		// With 128 bits this is 16 bytes: even positions 0, 2, ... 30 of buf become key, odd
		// positions 1, 3, ... 31 become keymix.
		key = new byte[keySizeBits / 8];
		byte[] keymix = new byte[keySizeBits / 8];
		for (i = 0; i < keySizeBits / 8; i++) {
			key[i] = buf[i << 1];
			keymix[i] = buf[(i << 1) + 1];
		}
		// 2nd round with the derived key
		buf = initDecrypt(ciphertext, key);
		// wipe secret key
		for (i = 0; i < key.length; i++)
			key[i] = 0;

		// mac check
		f mac = new org.a.a.a.b_2();
		byte[] temp = new byte[16];
		// The last 16 bytes of the plaintext hold the expected MAC over everything before them.
		mac.a(buf, 0, buf.length - temp.length);
		mac.a(temp, 0);
		for (i = 0; i < temp.length; i++)
			if (temp[i] != buf[buf.length - temp.length + i])
				return null;

		// remove the trailing mac
		temp = new byte[buf.length - 16];
		System.arraycopy(buf, 0, temp, 0, temp.length);
		return temp;
	}

	/**
	 * Returns the 16-byte result of the same MAC computation decrypt uses, taken over the whole
	 * array.
	 */
	public static byte[] digest(byte[] base) {
		f mac = new org.a.a.a.b_2();
		byte[] mac_result = new byte[16];
		mac.a(base, 0, base.length);
		mac.a(mac_result, 0);
		return mac_result;
	}
}
