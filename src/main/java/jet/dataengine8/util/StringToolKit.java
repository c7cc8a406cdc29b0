package jet.dataengine8.util;

import jet.util.JStringToolKit;

/**
 * String helpers of the data engine.
 */
public class StringToolKit
{
	/**
	 * Replaces each occurrence of the text with the replacement.
	 */
	public static String replaceAll(String s, String text, String replacement)
	{
		// Null and empty arguments are handled the way JStringToolKit.replaceAll handles them.
		return JStringToolKit.replaceAll(s, text, replacement);
	}
}
