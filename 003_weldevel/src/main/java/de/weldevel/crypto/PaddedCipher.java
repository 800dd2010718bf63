package de.weldevel.crypto;

import org.a.a.d_2;
import org.apache.commons.b.c.h;

/**
 * base class holding a padded block cipher and running it over a whole buffer
 */
public class PaddedCipher {

	public static String encodedKey = "N1e6AcfN3EpYzo/NjM5ujw==";
	public static int keySizeBits = 128;

	org.a.a.b_2 cipher = null;

	public PaddedCipher() {
		cipher = new org.a.a.c.a_2(new h(new org.a.a.b.b_2()));
	}

	public final byte[] doFinal(byte[] ciphertext) {
		int len = ciphertext.length;
		// cipher.b(len) sizes the output buffer for len input bytes; the array is trimmed
		// afterwards to the bytes actually produced.
		byte[] plainResult = new byte[cipher.b(len)];
		int outLen = cipher.a(ciphertext, 0, len, plainResult, 0);
		int tmpLen = 0;
		if (outLen > 0) {
			tmpLen = outLen;
		}
		try {
			outLen = cipher.a(plainResult, outLen);
		} catch (d_2 e) {
			// the final block could not be processed, keep what was processed so far
			outLen = 0;
		}
		if (outLen > 0) {
			tmpLen += outLen;
		}
		// Copy the produced bytes into an exact-size array and zero the larger buffer so no
		// leftover plaintext stays in it.
		if (tmpLen < plainResult.length) {
			byte[] result = new byte[tmpLen];
			System.arraycopy(plainResult, 0, result, 0, result.length);

			int i = 0;
			while (i < plainResult.length) {
				plainResult[i] = 0;
				i++;
			}
			plainResult = result;
		}
		return plainResult;
	}
}
