package jet.util;

/**
 * The character encodings that values can be converted between: a Java name and a description
 * each. An encoding is also known by its index in the table.
 */
public class EncodingSupport {
	/**
	 * Each row is {Java name, description}; the name and description lists keep this row order, so
	 * an index picks the same encoding in both. The array is public and can be changed in place,
	 * which also changes every later lookup.
	 */
	public static String[][] encodings = {
		{ "UTF-8", "Unicode (UTF-8)" },
		{ "UTF-16", "Unicode (UTF-16)" },
		{ "ISO-8859-1", "Western European (ISO-8859-1)" },
		{ "windows-1252", "Western European (Windows)" },
		{ "US-ASCII", "US-ASCII" },
		{ "ISO-8859-2", "Central European (ISO-8859-2)" },
		{ "windows-1250", "Central European (Windows)" },
		{ "ISO-8859-5", "Cyrillic (ISO-8859-5)" },
		{ "windows-1251", "Cyrillic (Windows)" },
		{ "KOI8-R", "Cyrillic (KOI8-R)" },
		{ "ISO-8859-7", "Greek (ISO-8859-7)" },
		{ "windows-1253", "Greek (Windows)" },
		{ "ISO-8859-9", "Turkish (ISO-8859-9)" },
		{ "windows-1254", "Turkish (Windows)" },
		{ "ISO-8859-8", "Hebrew (ISO-8859-8)" },
		{ "windows-1255", "Hebrew (Windows)" },
		{ "ISO-8859-6", "Arabic (ISO-8859-6)" },
		{ "windows-1256", "Arabic (Windows)" },
		{ "GB2312", "Simplified Chinese (GB2312)" },
		{ "GBK", "Simplified Chinese (GBK)" },
		{ "GB18030", "Simplified Chinese (GB18030)" },
		{ "Big5", "Traditional Chinese (Big5)" },
		{ "Shift_JIS", "Japanese (Shift_JIS)" },
		{ "EUC-JP", "Japanese (EUC-JP)" },
		{ "EUC-KR", "Korean (EUC-KR)" },
		{ "TIS-620", "Thai (TIS-620)" }
	};

	private EncodingSupport() {
	}

	public static String[] getSupportedEncodingNames() {
		// Each call gives a new array, so callers may change it without touching the table.
		return column(0);
	}

	public static String[] getSupportedEncodingDescriptions() {
		return column(1);
	}

	/**
	 * The column is 0 for the Java name and 1 for the description; any other value throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static String[] column(int c) {
		String[] result = new String[encodings.length];
		for (int i = 0; i < encodings.length; i++) {
			result[i] = encodings[i][c];
		}
		return result;
	}

	/**
	 * The Java name of the encoding of the description, or null.
	 */
	public static String getEncodingNameByDescription(String description) {
		for (int i = 0; i < encodings.length; i++) {
			// Descriptions must match exactly, case included; a null description matches no row.
			if (encodings[i][1].equals(description)) {
				return encodings[i][0];
			}
		}
		return null;
	}

	/**
	 * The description of the encoding of the Java name, or null.
	 */
	public static String getEncodingDescriptionByName(String name) {
		for (int i = 0; i < encodings.length; i++) {
			// Java names match in any case, so "utf-8" finds "UTF-8"; a null name matches no row.
			if (encodings[i][0].equalsIgnoreCase(name)) {
				return encodings[i][1];
			}
		}
		return null;
	}
}
