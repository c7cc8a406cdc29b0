package jet.util.nls;

/**
 * The fonts that replace the fonts of a report in a language.
 */
public interface NLSFontMap {
	/**
	 * The font for the face and size in points; an empty value when there is none.
	 */
	public NLSFontValue getFont(String originalFontName, double originalFontSize);

	/**
	 * True when the map holds no font to replace.
	 */
	public boolean isEmpty();
}
