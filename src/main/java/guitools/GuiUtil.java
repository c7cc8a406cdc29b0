package guitools;

/**
 * Helpers for the screens.
 */
public class GuiUtil {
	private GuiUtil() {
	}

	/**
	 * Tells whether the two strings are equal; two nulls are.
	 */
	public static boolean areEqual(String a, String b) {
		// A non-null a against a null b gives false, because equals(null) is false.
		return a == null ? b == null : a.equals(b);
	}
}
