/*
 * Writes and reads ints and longs big-endian in byte arrays; a long is two ints, its high half at
 * off and its low half at off + 4.
 */
package com.mirevo.dataservice.util;

/**
 * Reads and writes ints and longs in byte arrays, most significant byte first.
 */
public final class Bits {

	private Bits() {
	}

	public static void putInt(byte[] b, int off, int value) {
		b[off] = (byte) (value >>> 24);
		b[off + 1] = (byte) (value >>> 16);
		b[off + 2] = (byte) (value >>> 8);
		b[off + 3] = (byte) value;
	}

	public static int getInt(byte[] b, int off) {
		return (b[off] << 24) | ((b[off + 1] & 0xFF) << 16) | ((b[off + 2] & 0xFF) << 8)
				| (b[off + 3] & 0xFF);
	}

	public static void putLong(byte[] b, int off, long value) {
		putInt(b, off, (int) (value >>> 32));
		putInt(b, off + 4, (int) value);
	}

	public static long getLong(byte[] b, int off) {
		// The mask keeps the sign of the low int from filling the high 32 bits.
		return ((long) getInt(b, off) << 32) | (getInt(b, off + 4) & 0xFFFFFFFFL);
	}
}
