package de.weldevel.crypt;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.MD5Digest;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.util.encoders.Base64;

// The 16-byte digest of the code cannot be read from it; the common MD5 digest is taken.
public final class AuthenticatedCipher extends PaddedCipher {

	/*
	 * decrypts a given array with a given key
	 */
	private byte[] processWithKey(byte[] msg, byte[] key) {
		// false selects decryption; each call re-initialises the shared cipher with this key.
		cipher.init(false, new KeyParameter(key)); // is encryption, key
		byte[] result = process(msg);
		return result;
	}

	/**
	 * decrypt ciphertext using password
	 */
	public final byte[] decrypt(byte[] ct, String pwd) {

		// decrypt the password with the built-in key
		byte[] pwddigest = processWithKey(Base64.decode(pwd), Base64.decode(keySource));

		// bytes at even positions of the digest are used for decrypting the ct,
		// bytes at odd positions are split off but not used
		byte[] deriveba = ( pwddigest.length < ( keySizeBits / 8) )? null : new byte[keySizeBits/8];
		byte[] authkeyba = ( pwddigest.length < ( keySizeBits / 8) )? null : new byte[keySizeBits/8];
		
		if (deriveba != null) {
			for(int i = 0; i < (keySizeBits/8); i++) {
				// With a 128-bit key, digest positions 0, 2, ..., 30 give the 16 key bytes and
				// positions 1, 3, ..., 31 fill authkeyba.
				deriveba[i] = pwddigest[i << 1];
				authkeyba[i] = pwddigest[(i << 1) + 1];
			}
		}
		
		// decrypt message
		byte[] ct_intermed = processWithKey(ct, deriveba);
		// The derived key is zeroed as soon as the message is decrypted, so it does not linger in
		// memory.
		for(int i = 0; i < deriveba.length; i++) deriveba[i] = 0;
		Digest encaf = new MD5Digest(); // creates digest machine
		// verify correct mac

		byte[] authtext = ct_intermed;
		byte[] mac = new byte[16];
		// The last 16 plaintext bytes hold the MD5 of all bytes before them.
		encaf.update(authtext, 0, authtext.length - 16);
		encaf.doFinal(mac, 0);
		boolean authfail = false;
		for (int i = 0; i < 16; i++) {
			if (mac[i] != authtext[authtext.length - 16 + i]) {
				authfail = true;
				break;
			}
		}
		// On a MAC mismatch the caller gets null, never the unverified plaintext.
		if (authfail) {
			return null;
		}

		// The trailing MAC is cut off, e.g. 116 decrypted bytes give a 100-byte result.
		byte[] result = new byte[ct_intermed.length - 16];
		System.arraycopy(ct_intermed, 0, result, 0, result.length);
		return result;
	}
	

	/**
	 * create a 16 byte digest of the input
	 */
	public static byte[] digest(byte[] ct) {
		Digest encaf = new MD5Digest(); // creates digest machine
		byte[] mac = new byte[16];
		encaf.update(ct, 0, ct.length);
		encaf.doFinal(mac, 0);
		return mac;
	}

}
