package jet.ie;

import jet.JRException;

/**
 * Thrown when a result file (RST, RSD) cannot be read or written in the version the engine
 * handles; its message comes from the error code.
 */
public class VersionException extends JRException {
	public VersionException(int errCode) {
		super(errCode);
	}

	public VersionException(int errCode, Throwable cause) {
		super(errCode, cause);
	}

	/**
	 * The params are handed to JRException with the code and the cause.
	 */
	public VersionException(int errCode, Object[] params, Throwable cause) {
		super(errCode, params, cause);
	}

	public VersionException(Throwable cause) {
		super(cause);
	}
}
