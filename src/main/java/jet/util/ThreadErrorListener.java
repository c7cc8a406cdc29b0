package jet.util;

/**
 * Is told when a worker thread fails.
 */
public interface ThreadErrorListener {
	/**
	 * thread is the worker that failed; error is what it threw.
	 */
	public void ThreadException(Thread thread, Throwable error);
}
