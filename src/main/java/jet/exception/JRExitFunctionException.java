package jet.exception;

import jet.JRException;

/**
 * Thrown when a function of the engine gives up before it does its work, such as a run of
 * reports of which some do not exist; the error code tells why.
 */
public class JRExitFunctionException extends JRException {
	/**
	 * The error code alone tells why the function gave up; no text is passed.
	 */
	public JRExitFunctionException(int errCode) {
		super(errCode);
	}
}
