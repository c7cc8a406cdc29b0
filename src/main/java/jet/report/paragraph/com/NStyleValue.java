package jet.report.paragraph.com;

/**
 * The value of a text style, as a string, and the type that tells how to read it.
 */
public interface NStyleValue
{
	public String getStringValue();

	/**
	 * Tells how getStringValue is to be read.
	 */
	public int getValueType();
}
