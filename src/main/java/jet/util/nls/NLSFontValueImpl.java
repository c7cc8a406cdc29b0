package jet.util.nls;

import java.util.Locale;

/**
 * A font found for a font of a report; a null face name means none was found.
 */
public class NLSFontValueImpl extends NLSValueImpl implements NLSFontValue {
	private final double size;

	/**
	 * @param fontName the face name, or null.
	 * @param size the size in points, -1 when none was found.
	 */
	public NLSFontValueImpl(String fontName, double size, Locale locale) {
		// The face name is kept as the string value, so a null face makes isEmptyValue true.
		super(fontName, locale);
		this.size = size;
	}

	public String getFontName() {
		return getStringValue();
	}

	public double getFontSize() {
		return size;
	}
}
