/*
 * Round-trips bytes through CipherSeed's encryption and decryption, and checks that a truncated
 * cipher text decrypts to null.
 */
package com.solmerex.cipher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

public class CipherSeedTest {

	@Test
	public void encryptThenDecryptGivesTheExactBytes() {
		byte[] data = "save data of 34 bytes, not a block".getBytes(StandardCharsets.UTF_8);

		byte[] sealed = CipherSeed.encryption(data);
		// 48 is the next multiple of 16 above 34.
		assertEquals(48, sealed.length);

		assertArrayEquals(data, CipherSeed.decryption(sealed));
	}

	@Test
	public void aCutCipherTextIsRefused() {
		byte[] sealed = CipherSeed.encryption(new byte[20]);

		// Only the first 20 bytes of the sealed output are passed in.
		assertNull(CipherSeed.decryption(sealed, 0, 20));
	}
}
