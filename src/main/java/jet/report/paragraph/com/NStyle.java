package jet.report.paragraph.com;

/**
 * A text style of a paragraph: its type, an index into TYPE_NAME, and its value.
 */
public interface NStyle
{
	/**
	 * The style names by type; a style element stores the name and finds the type back by it.
	 */
	public static final String[] TYPE_NAME = { "FontFace", "Bold", "Italic", "FontSize",
			"Underline", "Foreground", "Background" };

	/**
	 * An index into TYPE_NAME, for example 1 for Bold and 3 for FontSize.
	 */
	public int getStyleType();

	public NStyleValue getValue();
}
