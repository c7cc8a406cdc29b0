package jet.datastream;

/**
 * A bar code field: its value is drawn as the bars of its template's symbology.
 */
public class DSBarcode extends DSField {
	/**
	 * dup fills a fresh DSBarcode, so the copy keeps this class.
	 */
	public Object clone() {
		return dup(new DSBarcode());
	}
}
