package jet.jetc;

/**
 * Thrown when a report template or catalog file cannot be written.
 */
public class WriteFailureException extends JetRptReportIOException {
	/**
	 * Thrown from JetCWriter, which ReportLoader.save lets through to its caller.
	 */
	public WriteFailureException(int errCode) {
		super(errCode);
	}

	public WriteFailureException(int errCode, Throwable cause) {
		super(errCode, cause);
	}

	public WriteFailureException(int errCode, Object[] params, Throwable cause) {
		super(errCode, params, cause);
	}
}
