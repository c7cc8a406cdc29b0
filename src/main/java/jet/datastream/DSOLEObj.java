package jet.datastream;

/**
 * An embedded OLE object of a report, shown by its template's picture.
 */
public class DSOLEObj extends JRVisiableResult {
	public Object clone() {
		return dup(new DSOLEObj());
	}
}
