package jet.datastream;

/**
 * A symbol (bullet or check mark) laid out in a line of a paragraph.
 */
public class DSControlSymbol extends JRVisiableResult {
	/**
	 * Passes a fresh DSControlSymbol to dup, so the copy keeps this class.
	 */
	public Object clone() {
		return dup(new DSControlSymbol());
	}
}
