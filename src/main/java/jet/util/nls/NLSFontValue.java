package jet.util.nls;

/**
 * A font found for a font of a report: its face name and its size in points.
 */
public interface NLSFontValue extends NLSValue {
	public String getFontName();

	/**
	 * The size in points; NLSFontValueImpl gives -1 when none was found.
	 */
	public double getFontSize();
}
