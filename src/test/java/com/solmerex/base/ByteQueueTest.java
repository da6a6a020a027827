/*
 * Writes an int, a long, a float, two booleans, a string and a null string into a ByteQueue sized
 * exactly for them, then reads them back in the same order from a second queue built over the
 * written buffer. The test checks the byte count, the little-endian byte order, that a null string
 * comes back as an empty one, and that assigning mGetOffset moves the read position.
 */
package com.solmerex.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.alrevio.common.StaticTools;

public class ByteQueueTest
{
	@Test
	public void valuesRoundTripInTheSavedLayout()
	{
		String text = "점수 high";
		// Each fixed-width value takes its Java size (4, 8 and 4 bytes, one byte per boolean), and
		// StaticTools.getBufferLength measures both strings, so any sizing mismatch shows up in
		// the GetDataSize check.
		int size = 4 + 8 + 4 + 1 + 1 + StaticTools.getBufferLength(text) + StaticTools.getBufferLength(null);
		ByteQueue out = new ByteQueue(size);
		out.Add(-123456);
		out.Add(0x1122334455667788L);
		out.Add(2.5f);
		out.Add(true);
		out.Add(false);
		out.Add(text);
		out.Add((String)null);
		assertEquals(size, out.GetDataSize());
		// Little-endian: the int's low byte comes first.
		assertEquals((byte)(-123456 & 0xff), out.GetBuffer()[0]);

		ByteQueue in = new ByteQueue(out.GetBuffer());
		assertEquals(-123456, in.GetInt());
		assertEquals(0x1122334455667788L, in.GetLong());
		assertEquals(2.5f, in.GetFloat(), 0);
		assertTrue(in.GetBoolean());
		assertFalse(in.GetBoolean());
		assertEquals(text, in.GetString());
		// The null string written above reads back as "", not null.
		assertEquals("", in.GetString());
		// The reads consume exactly the bytes the writes produced.
		assertEquals(size, in.mGetOffset);

		// A read position set by hand seeks.
		in.mGetOffset = 4;
		// Offset 4 is just past the 4-byte int, so the same long comes back a second time.
		assertEquals(0x1122334455667788L, in.GetLong());
	}
}
