package jet.datastream;

/**
 * A select control of a web report (a list the user picks values from).
 */
public class DSSelectControlObject extends JRVisiableResult {
	/**
	 * Copies through dup, so the clone keeps this subclass's type.
	 */
	public Object clone() {
		return dup(new DSSelectControlObject());
	}
}
