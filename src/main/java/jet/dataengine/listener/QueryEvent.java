package jet.dataengine.listener;

import java.util.EventObject;

/**
 * Tells the listeners of a query task that it completed, failed or was canceled; a failed
 * task hands on its error.
 */
public class QueryEvent extends EventObject {
	private Throwable error;

	/**
	 * No error is held: getError returns null.
	 */
	public QueryEvent(Object source) {
		this(source, null);
	}

	/**
	 * The error may be null, as for a completed task.
	 */
	public QueryEvent(Object source, Throwable error) {
		super(source);
		this.error = error;
	}

	/**
	 * Gets the error that ended the task.
	 * @return the error, or null when the task did not fail.
	 */
	public Throwable getError() {
		return error;
	}
}
