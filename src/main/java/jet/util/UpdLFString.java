/*
 * Turns every two-letter LF marker in a string into a newline character and stores the result in a
 * shared static cache, keyed by the input. Entries are never removed. For example, "aLFb" becomes
 * "a\nb". Inputs with no marker are cached and returned unchanged.
 */
package jet.util;

import java.util.Hashtable;

public class UpdLFString {

	String text = null;
	
	static Hashtable cache = new Hashtable();

	
	// Replaces each "LF" marker with a new line; results are cached.
	public static String getUpdString(String inputStr) {
		if (inputStr == null)
			return null;
		String ret = (String) cache.get(inputStr);
		if (ret != null)
			return ret;

		// A one-character input cannot hold the marker, so it skips the scan and is stored as
		// itself.
		if (inputStr != null && inputStr.length() >= 2) {
			int index = inputStr.indexOf("LF");
			if (index >= 0) {
				int prevIndex = 0;
				StringBuffer sb = new StringBuffer(20);

				while (index >= 0) {
					sb.append(inputStr.substring(prevIndex, index)).append("\n");
					prevIndex = index + 2;
					index = inputStr.indexOf("LF", prevIndex);
				}
				sb.append(inputStr.substring(prevIndex));
				ret = sb.toString();
				cache.put(inputStr, ret);
				return ret;
			}
		}
		cache.put(inputStr, inputStr);
		return inputStr;
	}

	
}
