package jet.rptservice.api.exception;

/**
 * Thrown when an action on a report, such as a drill or a sort, cannot be done on the given object.
 */
public class JRInvalidActionException extends JRScheduleException {
	public JRInvalidActionException(int errCode, Throwable cause) {
		super(errCode, cause);
	}

	/**
	 * params are the values handed with the error code, for the message that code gives.
	 */
	public JRInvalidActionException(int errCode, Object[] params, Throwable cause) {
		super(errCode, params, cause);
	}
}
