package jet.jetc;

import jet.JRException;

/**
 * Thrown when a report template or catalog file cannot be read or written; its message comes
 * from the error code.
 */
public class JetRptReportIOException extends JRException {
	public JetRptReportIOException(int errCode) {
		super(errCode);
	}

	public JetRptReportIOException(int errCode, Throwable cause) {
		super(errCode, cause);
	}

	/**
	 * The params fill the message of the error code, for example the file path given by
	 * ReportLoader.
	 */
	public JetRptReportIOException(int errCode, Object[] params, Throwable cause) {
		super(errCode, params, cause);
	}
}
