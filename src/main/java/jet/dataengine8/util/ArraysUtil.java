package jet.dataengine8.util;

/**
 * Turns int arrays around.
 */
public final class ArraysUtil {

	private ArraysUtil() {
	}

	/** Reverses the array in place. */
	public static void reverse(int[] values) {
		// i and j meet in the middle; for an odd length the middle element stays put.
		for (int i = 0, j = values.length - 1; i < j; i++, j--) {
			int t = values[i];
			values[i] = values[j];
			values[j] = t;
		}
	}

	/** Writes the values into target (as long as values) in the reverse order. */
	public static void reverse(int[] values, int[] target) {
		for (int i = 0, n = values.length; i < n; i++) {
			// target must be another array: reversing into values itself overwrites elements
			// before they are read.
			target[n - 1 - i] = values[i];
		}
	}
}
