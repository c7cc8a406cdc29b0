package jet.datastream;

/**
 * The body of a sub report laid out inside the body of its parent report.
 */
public class DSSubBody extends DSBody {
	/**
	 * Copies through dup, so the clone keeps this subclass's type.
	 */
	public Object clone() {
		return dup(new DSSubBody());
	}
}
