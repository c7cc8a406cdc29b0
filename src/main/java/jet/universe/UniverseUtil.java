package jet.universe;

/**
 * Helpers of the catalog: which queriables may run on a connection that the caller hands in,
 * and the renaming of names in the SQL and parameter strings that catalog resources hold.
 */
public class UniverseUtil {

	/**
	 * Whether a queriable runs over JDBC, so that a connection or URL given at run time can take
	 * the place of its catalog connection: a query, file query or procedure of a JDBC
	 * connection. User and hierarchical data sources read their own sources.
	 */
	public static boolean supportUserConnection(JetUQueriable resource) {
		JetUConnection conn;
		if (resource instanceof JetUFileQuery)
			conn = ((JetUFileQuery) resource).getConnection();
		else if (resource instanceof JetUProcedure)
			conn = ((JetUProcedure) resource).getConnection();
		else if (resource instanceof JetUQuery)
			conn = resource.getDatabase() == null ? null : resource.getDatabase().getConnection();
		else
			return false;
		// A null connection fails instanceof, so a query without a database, or a resource with no
		// connection, gives false.
		return conn instanceof JetUJDBCConnection;
	}

	/**
	 * Replaces each whole occurrence of oldName (compared without case, and not followed by
	 * another character of a name) by newName; null when there is none.
	 */
	public static String replaceString(String src, String oldName, String newName) {
		// Null, not src, tells the caller there was nothing to rename.
		if (src == null || oldName == null || oldName.length() == 0)
			return null;
		// Both the check and the replace use skipQuoted false, so quoted text is searched too.
		// Only the following character is checked: "a.ID+ID2" with "id" to "key" gives
		// "a.key+ID2", and "xid" gives "xkey".
		if (indexOfName(src, oldName, 0, false) < 0)
			return null;
		return replace(src, oldName, newName, false);
	}

	/**
	 * Replaces the name oldName, compared without case, by newName wherever the expression uses
	 * it as a whole name outside its quoted strings.
	 */
	public static String replaceName(String expression, String oldName, String newName) {
		// Unlike replaceString, the expression comes back unchanged, never null, when there is
		// nothing to replace.
		if (expression == null || oldName == null || oldName.length() == 0)
			return expression;
		return replace(expression, oldName, newName, true);
	}

	/**
	 * The search resumes after each replaced occurrence, so newName is never searched again and a
	 * newName that holds oldName cannot loop.
	 */
	private static String replace(String src, String oldName, String newName, boolean wholeWord) {
		StringBuffer sb = new StringBuffer();
		int from = 0, i;
		while ((i = indexOfName(src, oldName, from, wholeWord)) >= 0) {
			sb.append(src, from, i).append(newName);
			from = i + oldName.length();
		}
		return sb.append(src.substring(from)).toString();
	}

	/**
	 * The next place from from where name stands as a whole name; with skipQuoted, text between
	 * single quotes is passed over and the name must not follow a character of a name either.
	 */
	private static int indexOfName(String s, String name, int from, boolean skipQuoted) {
		int n = name.length();
		boolean quoted = false;
		// i + n <= length stops where the name no longer fits. An empty name would match
		// everywhere, which both callers rule out.
		for (int i = from; i + n <= s.length(); i++) {
			char c = s.charAt(i);
			// Each single quote flips the state, so a doubled quote closes and reopens the string,
			// and quotes never start a match.
			if (skipQuoted && c == '\'') {
				quoted = !quoted;
				continue;
			}
			if (quoted || !s.regionMatches(true, i, name, 0, n))
				continue;
			// A following letter, digit or underscore means a longer name: ID does not match
			// inside ID2.
			if (i + n < s.length() && isNameChar(s.charAt(i + n)))
				continue;
			// The preceding character is checked only with skipQuoted, so replaceString also
			// matches the tail of a longer name.
			if (skipQuoted && i > 0 && isNameChar(s.charAt(i - 1)))
				continue;
			return i;
		}
		return -1;
	}

	private static boolean isNameChar(char c) {
		return Character.isLetterOrDigit(c) || c == '_';
	}
}
