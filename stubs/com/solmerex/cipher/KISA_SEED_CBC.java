package com.solmerex.cipher;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

/**
 * Stand-in for KISA's reference SEED implementation (KISA_SEED_CBC, the Korea Internet & Security
 * Agency's Java source for SEED-128 in CBC mode with PKCS#7 padding, RFC 4269), which is not
 * served as a library. The cipher work is handed on to BouncyCastle's SEEDEngine.
 */
public class KISA_SEED_CBC {

	/**
	 * Encrypts len bytes of msg from off; the result is padded to a whole number of 16-byte
	 * blocks.
	 */
	public static byte[] SEED_CBC_Encrypt(byte[] key, byte[] iv, byte[] msg, int off, int len) {
		return Process(true, key, iv, msg, off, len);
	}

	/**
	 * Decrypts and removes the padding; null when the input is not a whole number of blocks or the
	 * padding is wrong.
	 */
	public static byte[] SEED_CBC_Decrypt(byte[] key, byte[] iv, byte[] msg, int off, int len) {
		return Process(false, key, iv, msg, off, len);
	}

	private static byte[] Process(boolean encrypt, byte[] key, byte[] iv, byte[] msg, int off, int len) {
		BufferedBlockCipher cipher = new PaddedBufferedBlockCipher(CBCBlockCipher.newInstance(new SEEDEngine()), new PKCS7Padding());
		cipher.init(encrypt, new ParametersWithIV(new KeyParameter(key), iv));

		byte[] out = new byte[cipher.getOutputSize(len)];
		try {
			int n = cipher.processBytes(msg, off, len, out, 0);
			n += cipher.doFinal(out, n);
			if (n == out.length) return out;

			byte[] result = new byte[n];
			System.arraycopy(out, 0, result, 0, n);
			return result;
		} catch (Exception e) {
			return null;
		}
	}
}
