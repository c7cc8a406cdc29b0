package jet.dataservice.impl;

/**
 * Records where it was created, so that a trace log shows the call path that led to an action
 * (such as who registered a catalog) together with a message.
 */
public class CallTrace extends Throwable {

	/**
	 * The stack is captured at construction, so create the trace where the action happens.
	 */
	public CallTrace(String message) {
		super(message);
	}
}
