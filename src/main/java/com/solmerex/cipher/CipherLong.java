package com.solmerex.cipher;

/**
 * Fixed reversible encoding of a long held in memory or saved (CLong): xor with a key, then a
 * rotation. decyption undoes encryption exactly, so saved values stay readable.
 */
public class CipherLong {
	private static final long KEY = 0x3B9E52C7A4D1F068L;
	private static final int ROTATE = 29;

	public static long encryption(long value) {
		return CTools.rotateleft(value ^ KEY, ROTATE);
	}

	public static long decyption(long value) {
		return CTools.rotateright(value, ROTATE) ^ KEY;
	}
}
