package guitools.toolkit;

/**
 * A piece of work that runs while a screen shows its progress, and that can be cancelled.
 */
public interface DoingObject {
	/**
	 * Does the work; it may throw any exception to report a failure.
	 */
	public void doing() throws Exception;

	public void cancel();
}
