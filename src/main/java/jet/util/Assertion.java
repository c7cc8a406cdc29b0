package jet.util;

/**
 * Checks a condition that the code relies on.
 */
public class Assertion {
	private Assertion() {
	}

	/**
	 * @throws IllegalStateException with the message if the condition does not hold.
	 */
	public static void ASSERT(boolean condition, String message) {
		if (!condition) {
			throw new IllegalStateException(message);
		}
	}
}
