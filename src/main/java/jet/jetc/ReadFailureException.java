package jet.jetc;

/**
 * Thrown when a report template or catalog file cannot be read.
 */
public class ReadFailureException extends JetRptReportIOException {
	public ReadFailureException(int errCode) {
		super(errCode);
	}

	public ReadFailureException(int errCode, Throwable cause) {
		super(errCode, cause);
	}

	/**
	 * ReportLoader passes the file path as the only parameter, while JetCReader may pass several.
	 */
	public ReadFailureException(int errCode, Object[] params, Throwable cause) {
		super(errCode, params, cause);
	}
}
