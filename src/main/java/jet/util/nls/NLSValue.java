package jet.util.nls;

/**
 * A translation found for a text, a format or a font, with how well its locale matches.
 */
public interface NLSValue {
	/**
	 * Tells whether nothing was found.
	 */
	public boolean isEmptyValue();

	/**
	 * The text, format or face found; NLSValueImpl gives null when nothing was found.
	 */
	public String getStringValue();

	/**
	 * How well the locale of the translation matches, as NLSToolKit.parsePrority gives it:
	 * lower is more specific.
	 */
	public int getValuePrority();
}
