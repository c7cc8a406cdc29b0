package jet.export.xml.xs;

/**
 * Checks and makes XML names: a name starts with a letter or '_' and goes on with letters,
 * digits, '.', '-' and '_' (no ':', since the exporter writes no namespaces of its own).
 */
public final class CharTools {

	private CharTools() {
	}

	private static boolean isNameStart(char c) {
		// Character.isLetter accepts any Unicode letter, not only ASCII.
		return Character.isLetter(c) || c == '_';
	}

	private static boolean isNameChar(char c) {
		// ':' is left out, so "a:b" is not a valid name here.
		return Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.';
	}

	/**
	 * Whether the text is a valid XML name; null and "" are not.
	 */
	public static boolean isValidName(String name) {
		if (name == null || name.length() == 0 || !isNameStart(name.charAt(0))) {
			return false;
		}
		for (int i = 1; i < name.length(); i++) {
			if (!isNameChar(name.charAt(i))) {
				return false;
			}
		}
		// names starting with "xml" are reserved
		return !name.toLowerCase().startsWith("xml");
	}

	/**
	 * The name with each character that may not stand in an XML name replaced by '_', and '_'
	 * put before a name that does not start as a name must; "" gives "_".
	 */
	public static String getValidName(String name) {
		if (name == null || name.length() == 0) {
			return "_";
		}
		StringBuffer sb = new StringBuffer(name.length() + 1);
		// The '_' is also put before names starting with "xml" in any case. For example "1st"
		// gives "_1st" and "XmlData" gives "_XmlData".
		if (!isNameStart(name.charAt(0)) || name.toLowerCase().startsWith("xml")) {
			sb.append('_');
		}
		// The first character is kept too, so the result is at most one longer than the name;
		// hence the capacity. For example "a b" gives "a_b".
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			sb.append(isNameChar(c) ? c : '_');
		}
		return sb.toString();
	}
}
