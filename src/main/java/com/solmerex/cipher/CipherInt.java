package com.solmerex.cipher;

/**
 * Fixed reversible encoding of an int held in memory or saved (CInt): xor with a key, then a
 * rotation. decyption undoes encryption exactly, so saved values stay readable.
 */
public class CipherInt {
	private static final int KEY = 0x5A3C96E1;
	private static final int ROTATE = 13;

	public static int encryption(int value) {
		return CTools.rotateleft(value ^ KEY, ROTATE);
	}

	public static int decyption(int value) {
		return CTools.rotateright(value, ROTATE) ^ KEY;
	}
}
