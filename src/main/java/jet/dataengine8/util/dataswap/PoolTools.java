/*
 * Converts between ints and big-endian groups of four bytes, one int or a whole array at a time;
 * the leading byte keeps its sign and the other three are masked with 255.
 */
package jet.dataengine8.util.dataswap;

/**
 * Miscellaneous tools and utilities for byte pools.
 */
class PoolTools {

	private static final int intByteMask = 255;
	private static final long longByteMask = 255L;

	private PoolTools() {
	}
	
	static int readInt(byte[] data, int offset) {
		return (data[offset] << 24) | ((data[offset + 1] & intByteMask) << 16)
				| ((data[offset + 2] & intByteMask) << 8)
				| ((data[offset + 3] & intByteMask));
	}
	
	/**
	 * len is a byte count, so for example len 8 gives two ints, read from bytes offset through
	 * offset + 7.
	 */
	static int[] readIntArray(byte[] data, int offset, int len) {
		int[] result = new int[len / 4];
		int end = offset + len;
		for (int ct = offset, i = 0; ct < end; ct += 4, i++) {
			result[i] = (data[ct] << 24) | ((data[ct + 1] & intByteMask) << 16)
					| ((data[ct + 2] & intByteMask) << 8)
					| ((data[ct + 3] & intByteMask));
		}
		return result;
	}
	
	static void writeIntArray(int[] data, byte[] bytes, int offset) {
		int end = offset + (data.length * 4);
		for (int ct = offset, i = 0; ct < end; ct += 4, i++) {
			bytes[ct] = (byte) (data[i] >> 24);
			bytes[ct + 1] = (byte) (data[i] >> 16);
			bytes[ct + 2] = (byte) (data[i] >> 8);
			bytes[ct + 3] = (byte) data[i];
		}
	}
}
