/*
 * Saves a CInt and a CLong into a ByteQueue, confirms the raw bytes do not hold the plain values,
 * then loads them back into fresh instances and compares.
 */
package com.solmerex.cipher.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.solmerex.base.ByteQueue;

import org.junit.Test;

public class CipherDataTest {

	@Test
	public void savedValuesLoadBackThroughTheEncoding() {
		CInt coins = new CInt(123456);
		CLong score = new CLong(9876543210L);
		// cal adds its argument: 123456 - 456 = 123000.
		coins.cal(-456);

		// Twelve bytes hold the 4-byte int followed by the 8-byte long.
		ByteQueue q = new ByteQueue(12);
		coins.save(q);
		score.save(q);
		// the saved bytes hold the encoded values
		ByteQueue raw = new ByteQueue(q.GetBuffer());
		// Read directly, the bytes give the encoded numbers, not the values set above.
		assertNotEquals(123000, raw.GetInt());
		assertNotEquals(9876543210L, raw.GetLong());

		ByteQueue in = new ByteQueue(q.GetBuffer());
		CInt coins2 = new CInt();
		CLong score2 = new CLong();
		coins2.load(in);
		score2.load(in);
		assertEquals(123000, coins2.get());
		assertEquals(9876543210L, score2.get());
	}

	@Test
	public void extremesRoundTrip() {
		// The boundary values and -1 survive the encoding unchanged.
		assertEquals(Integer.MIN_VALUE, new CInt(Integer.MIN_VALUE).get());
		assertEquals(-1, new CInt(-1).get());
		assertEquals(Long.MAX_VALUE, new CLong(Long.MAX_VALUE).get());
	}
}
