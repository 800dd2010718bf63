package de.weldevel.crypt;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;

public class PaddedCipher {

	/**
	 * Base64 text of the built-in key that decrypt uses to unwrap the password; its 128 bits match
	 * keySizeBits.
	 */
	public static String keySource = "N1e6AcfN3EpYzo/NjM5ujw==";// 128 Bit
	public static int keySizeBits = 128;

	BufferedBlockCipher cipher = null;

	public PaddedCipher() {
		// Padded cipher around a mode around a block engine; which mode and engine the code used
		// cannot be read from it, so the common AES engine in CBC mode with PKCS7 padding is taken.
		cipher = new PaddedBufferedBlockCipher(new CBCBlockCipher(new AESEngine()));
	}

	/**
	 * Runs one whole message through the cipher in its current direction and key, so the cipher
	 * must be initialised first.
	 */
	public final byte[] process(byte[] data) {
		// create a byte array that is long enough to store
		// the result.
		byte[] result = new byte[cipher.getOutputSize(data.length)];
		int cursor = 0;
		// process the whole input array in one call. the return value is
		// the amount of bytes that have actually been written (not
		// necessarily the size of the output array). the enciphered or
		// deciphered bytes are stored in the output array, starting at 0.
		int bytesProcessed = cipher.processBytes(data, 0, data.length, result, 0);
		// processBytes can return 0 when it holds the last block back for doFinal.
		if (bytesProcessed > 0) {
			cursor += bytesProcessed;
		}

		// finish processing, the remaining bytes are stored right after
		// the bytes written so far.
		try {
			bytesProcessed = cipher.doFinal(result, bytesProcessed);
			if (bytesProcessed > 0) {
				cursor += bytesProcessed;
			}
		} catch (InvalidCipherTextException e) {
			// ignored, the bytes written so far are returned
		}

		// make the result array fit the result length, or leave as-is
		// if no extra room has been allocated for padding.
		if (cursor < result.length) {
			// On decryption the allocated size includes the padding, e.g. 32 bytes are allocated
			// but only 27 written when 5 bytes are padding.
			byte[] to = new byte[cursor];
			System.arraycopy(result, 0, to, 0, cursor);
			// erase the oversized buffer
			for (int i = 0; i < result.length; i++) {
				result[i] = 0;
			}
			result = to;
		}

		return result;
	}

}
