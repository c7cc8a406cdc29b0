package jet.datastream;

/**
 * An input control of a web report (a text box the user types a value into).
 */
public class DSInputControlObject extends JRVisiableResult {
	/**
	 * Passes a fresh DSInputControlObject to dup, so the copy keeps this class.
	 */
	public Object clone() {
		return dup(new DSInputControlObject());
	}
}
