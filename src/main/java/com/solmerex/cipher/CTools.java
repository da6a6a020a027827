/*
 * Bit-rotation helpers for int and long values; the two-argument overloads rotate across the full
 * 32 or 64 bits by passing that width to the three-argument forms.
 */
package com.solmerex.cipher;

public class CTools {
	/**
	 * Ors a left shift with an unsigned right shift by the remaining width, e.g.
	 * rotateleft(0x80000001, 1) gives 0x00000003; times of 0 returns value, since Java masks a
	 * shift of 32 down to 0.
	 */
	public static int rotateleft(final int value, final int times, final int sizet) {
		return (value << times) | (value >>> (sizet - times));
	}
	
	public static int rotateright(final int value, final int times, final int sizet) {
		return (value >>> times) | (value << (sizet - times));
	}
	
	public static int rotateleft(final int value, final int times) {
		return rotateleft(value, times, 32);
	}
	
	public static int rotateright(final int value, final int times) {
		return rotateright(value, times, 32);
	}
	
	
	public static long rotateleft(final long value, final int times, final int sizet) {
		return (value << times) | (value >>> (sizet - times));
	}
	
	public static long rotateright(final long value, final int times, final int sizet) {
		return (value >>> times) | (value << (sizet - times));
	}
	
	public static long rotateleft(final long value, final int times) {
		return rotateleft(value, times, 64);
	}
	
	public static long rotateright(final long value, final int times) {
		return rotateright(value, times, 64);
	}
}
