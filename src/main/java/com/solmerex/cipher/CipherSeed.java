/*
 * Encrypts and decrypts byte ranges through KISA_SEED_CBC, using sUserKey when it is non-null and
 * otherwise the built-in key, with the same fixed iv on every call. Output of encryption comes
 * back through decryption only while both calls make the same key choice.
 */
package com.solmerex.cipher;

public class CipherSeed {
	private static byte[] sUserKey;
	// placeholder key
	private final static byte[] key = { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00 };
	private final static byte[] iv = { 0x26, 0x42, 0x66, 0x22, 0x35, 0x58, 0x1a, 0x37, 0x6f, 0x2f, 0x59, 0x51,
			0x36, 0x16, 0x25, 0x01 };

	public static byte[] encryption(byte[] input, int input_offset, int input_len) {
		byte[] cipherText = null;

		if (sUserKey != null) {
			cipherText = KISA_SEED_CBC.SEED_CBC_Encrypt(sUserKey, iv, input, input_offset, input_len);
		} else {
			cipherText = KISA_SEED_CBC.SEED_CBC_Encrypt(key, iv, input, input_offset, input_len);
		}

		return cipherText;
	}

	/**
	 * Covers the whole array; a null input throws NullPointerException at input.length.
	 */
	public static byte[] encryption(byte[] input) {
		return encryption(input, 0, input.length);
	}

	public static byte[] decryption(byte[] input, int input_offset, int lnput_len) {
		byte[] decryptText = null;

		if (sUserKey != null) {
			decryptText = KISA_SEED_CBC.SEED_CBC_Decrypt(sUserKey, iv, input, input_offset, lnput_len);
		} else {
			decryptText = KISA_SEED_CBC.SEED_CBC_Decrypt(key, iv, input, input_offset, lnput_len);
		}

		return decryptText;
	}

	public static byte[] decryption(byte[] input) {
		return decryption(input, 0, input.length);
	}
}
