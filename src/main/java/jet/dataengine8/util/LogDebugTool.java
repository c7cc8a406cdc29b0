package jet.dataengine8.util;

/**
 * Writes arrays as one line of text for the debug log, indented two spaces a level.
 */
public class LogDebugTool {

	/**
	 * @return the values, e.g. "  [true, false]" for level 1
	 */
	public static String booleanArrayToStr(int level, boolean[] values) {
		// A level of 0 or below adds no spaces.
		StringBuffer sb = indent(level).append('[');
		for (int i = 0; i < values.length; i++) {
			if (i > 0)
				sb.append(", ");
			sb.append(values[i]);
		}
		return sb.append(']').toString();
	}

	/**
	 * @return the values, e.g. "  [0, 2]" for level 1
	 */
	public static String intArrayToStr(int level, int[] values) {
		StringBuffer sb = indent(level).append('[');
		for (int i = 0; i < values.length; i++) {
			if (i > 0)
				sb.append(", ");
			sb.append(values[i]);
		}
		return sb.append(']').toString();
	}

	private static StringBuffer indent(int level) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < level; i++)
			sb.append("  ");
		return sb;
	}
}
