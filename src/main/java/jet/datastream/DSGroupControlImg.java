package jet.datastream;

/**
 * The image a group shows to fold or unfold its details in a web report.
 */
public class DSGroupControlImg extends JRVisiableResult {
	/**
	 * Passes a fresh DSGroupControlImg to dup, so the copy keeps this class.
	 */
	public Object clone() {
		return dup(new DSGroupControlImg());
	}
}
