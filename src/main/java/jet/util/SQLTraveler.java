package jet.util;

import java.util.Vector;

/**
 * Finds the parameter references of SQL text: <code>@name</code>, where a name is letters,
 * digits and underscores not starting with a digit, or <code>@"any name"</code>. Text in single
 * quotes is skipped.
 */
public class SQLTraveler {
	/**
	 * Where a parameter name stands in the text, without its '@' and quotes: from start up to
	 * end, exclusive.
	 */
	public static class Position {
		public int start;
		public int end;

		Position(int start, int end) {
			this.start = start;
			this.end = end;
		}
	}

	private SQLTraveler() {
	}

	/**
	 * The positions of the parameter names in the text, in order.
	 */
	public static Vector find(String sql) {
		Vector positions = new Vector();
		int n = sql == null ? 0 : sql.length();
		int i = 0;
		while (i < n) {
			char c = sql.charAt(i);
			// A quote with no closing quote skips the rest of the text, so no parameters are found
			// after it.
			if (c == '\'') {
				int close = sql.indexOf('\'', i + 1);
				i = close < 0 ? n : close + 1;
			} else if (c == '@' && i + 1 < n) {
				i++;
				if (sql.charAt(i) == '"') {
					int close = sql.indexOf('"', i + 1);
					// An unclosed @" ends the search; references after it are not found.
					if (close < 0) {
						break;
					}
					positions.addElement(new Position(i + 1, close));
					i = close + 1;
				} else {
					int start = i;
					// A digit counts only after the first character, so "@1x" gives no reference.
					while (i < n && (Character.isLetter(sql.charAt(i)) || sql.charAt(i) == '_'
							|| (i > start && Character.isDigit(sql.charAt(i))))) {
						i++;
					}
					// An '@' followed by no name character gives nothing.
					if (i > start) {
						positions.addElement(new Position(start, i));
					}
				}
			} else {
				i++;
			}
		}
		return positions;
	}
}
