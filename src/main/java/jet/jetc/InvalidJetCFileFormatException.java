package jet.jetc;

/**
 * Thrown when a binary template file does not hold the layout that JetCWriter writes.
 */
public class InvalidJetCFileFormatException extends ReadFailureException {
	public InvalidJetCFileFormatException(int errCode) {
		super(errCode);
	}

	/**
	 * The cause is kept when a lower failure, such as a name index out of range, revealed the bad
	 * layout.
	 */
	public InvalidJetCFileFormatException(int errCode, Throwable cause) {
		super(errCode, cause);
	}
}
