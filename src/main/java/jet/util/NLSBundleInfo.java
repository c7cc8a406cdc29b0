package jet.util;

/**
 * The translations of a report that a caller hands in, with what they cover.
 */
public interface NLSBundleInfo {
	/**
	 * The kinds of translation this bundle gives, as bits; 0x100 means that it replaces the
	 * texts and fonts of the report.
	 */
	public int getBundleUsage();

	/**
	 * The value shown for a data value, or the value itself.
	 */
	public String getDataMapped(String value);

	/**
	 * The text that replaces a text of the given kind (a code from 257 to 261), or null.
	 */
	public String getTextReplace(int type, String text);

	public boolean getIsEmptyBundle();

	/**
	 * The face and the size in inches that replace the font, or null.
	 */
	public String[] getFontStyleReplace(String fontName, double size);
}
