/*
 * Feeds RmAssets.LoadRes hand-built records through a substituted input stream, and checks the
 * size it returns and what lands in mResBuf. Record writes a 10-byte header with the body size in
 * bytes 1 to 4, little-endian, followed by the body. The cases cover a stream that returns short
 * reads, a stream at its end, an oversize record, recovery on a new stream, and a null stream.
 */
package com.solmerex.resmanager;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class RmAssetsTest {
	private static void Record(ByteArrayOutputStream out, int size, int fill) {
		byte[] header = new byte[10];
		header[1] = (byte)size;
		header[2] = (byte)(size >> 8);
		header[3] = (byte)(size >> 16);
		header[4] = (byte)(size >> 24);
		out.write(header, 0, 10);
		// The body is capped at 64 bytes so the 5000000-byte record needs no real payload; only
		// its header size matters.
		for (int i = 0; i < size && i < 64; i++) out.write(fill);
	}

	@Test
	public void recordsComingInPiecesStayInStepAndAnUnreadableOneGivesZero() {
		RmAssets rma = new RmAssets(RuntimeEnvironment.getApplication());
		ByteArrayOutputStream bar = new ByteArrayOutputStream();
		Record(bar, 7, 1);
		Record(bar, 12, 2);
		// a stream that hands out at most 3 bytes a read, as an inflating asset stream may
		rma.mIS = new ByteArrayInputStream(bar.toByteArray()) {
			@Override
			public synchronized int read(byte[] b, int off, int len) {
				return super.read(b, off, Math.min(len, 3));
			}
		};
		assertEquals(7, rma.LoadRes());
		// The last byte of the first record holds its fill, so the three-byte reads assembled the
		// whole body.
		assertEquals(1, rma.mResBuf[6]);
		assertEquals(12, rma.LoadRes());
		assertEquals(2, rma.mResBuf[11]);
		// At the end of the stream there is no header left, so 0 comes back.
		assertEquals(0, rma.LoadRes());

		// a record larger than the buffer, and an asset that did not open, read nothing
		bar.reset();
		Record(bar, 5000000, 3);
		rma.mIS = new ByteArrayInputStream(bar.toByteArray());
		assertEquals(0, rma.LoadRes());
		bar.reset();
		Record(bar, 9, 4);
		rma.mIS = new ByteArrayInputStream(bar.toByteArray());
		// After the refused record, a fresh stream loads normally.
		assertEquals(9, rma.LoadRes());
		rma.mIS = null;
		assertEquals(0, rma.LoadRes());
	}
}
