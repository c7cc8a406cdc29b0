package jet.dataengine.groupengine;

/**
 * The sort orders of a group or a sort column, as numbers and as the strings that report
 * properties keep: 0 "ASCENDING", 1 "DESCENDING", 3 "ORIGINAL" (no sort). An empty or unknown
 * string means no sort.
 */
public class GroupConstant {
	public static final int ASCENDING = 0;
	public static final int DESCENDING = 1;
	/**
	 * No order has the number 2, so getStringForOrder(2) returns null.
	 */
	public static final int ORIGINAL = 3;

	public static final String STR_ASCENDING = "ASCENDING";
	public static final String STR_DESCENDING = "DESCENDING";
	public static final String STR_ORIGINAL = "ORIGINAL";

	/**
	 * Gets the order number of an order string; the case of the string does not matter.
	 */
	public static int getOrderForString(String order) {
		if (STR_ASCENDING.equalsIgnoreCase(order)) {
			return ASCENDING;
		}
		if (STR_DESCENDING.equalsIgnoreCase(order)) {
			return DESCENDING;
		}
		// Null, empty and any other string fall back to ORIGINAL, no sort.
		return ORIGINAL;
	}

	/**
	 * Gets the order string of an order number, or null for a number that is no order (as -1, the
	 * sort type of named groups).
	 */
	public static String getStringForOrder(int order) {
		switch (order) {
		case ASCENDING:
			return STR_ASCENDING;
		case DESCENDING:
			return STR_DESCENDING;
		case ORIGINAL:
			return STR_ORIGINAL;
		default:
			return null;
		}
	}
}
