package jet.exception;

import jet.JRException;

/**
 * An error in what the user set up, such as a report's data source or parameters; its message
 * comes from the error code.
 */
public class UserException extends JRException {
	public UserException(int errCode) {
		super(errCode);
	}

	/**
	 * Keeps the failure behind the user error as the cause, beside the code's params.
	 */
	public UserException(int errCode, Object[] params, Throwable cause) {
		super(errCode, params, cause);
	}
}
