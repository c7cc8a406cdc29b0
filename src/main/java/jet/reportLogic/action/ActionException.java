package jet.reportLogic.action;

/**
 * Thrown when a design action can not be built or applied to the report.
 */
public class ActionException extends Exception {
	/**
	 * @param errorCode the code of the design error, such as 250004 for a wrong parameter
	 */
	public ActionException(int errorCode) {
		// The code is kept only in the message text; no getter returns it.
		super("Design action failed, error code " + errorCode);
	}

	public ActionException(Throwable cause) {
		super(cause);
	}
}
