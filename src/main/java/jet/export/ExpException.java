package jet.export;

import jet.JRException;

/**
 * Thrown when a report cannot be exported; its message comes from the error code.
 */
public class ExpException extends JRException {
	/**
	 * Neither code nor cause is kept.
	 */
	public ExpException() {
	}

	public ExpException(int errCode) {
		super(errCode);
	}

	/**
	 * Wraps a failure that has no error code of its own.
	 */
	public ExpException(Throwable cause) {
		super(cause);
	}

	public ExpException(int errCode, Throwable cause) {
		super(errCode, cause);
	}

	public ExpException(int errCode, Object[] params, Throwable cause) {
		super(errCode, params, cause);
	}
}
