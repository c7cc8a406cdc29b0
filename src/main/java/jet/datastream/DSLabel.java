package jet.datastream;

/**
 * A label: a field whose text is fixed in its template.
 */
public class DSLabel extends DSField {
	/**
	 * Passes a fresh DSLabel to dup, so the copy keeps this class.
	 */
	public Object clone() {
		return dup(new DSLabel());
	}
}
