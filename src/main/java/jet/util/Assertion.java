package jet.util;

import com.mirevo.util.JRLog;

/**
 * Checks a condition that the code relies on, and tells what the code holds.
 */
public class Assertion {
	private Assertion() {
	}

	/**
	 * @throws IllegalStateException with the message if the condition does not hold.
	 */
	public static void ASSERT(boolean condition, String message) {
		if (!condition) {
			// Unchecked, so callers need declare nothing.
			throw new IllegalStateException(message);
		}
	}

	/**
	 * Writes the message to the log, as a dump of what an object holds.
	 */
	public static void INFO(String message) {
		// Only logs; the program goes on.
		JRLog.print(message);
	}
}
