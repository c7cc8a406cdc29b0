package jet.util;

/**
 * Is told of the errors an engine meets while it runs.
 * @see jet.util.ThreadErrorListener
 */
public interface EngineErrorListener extends ThreadErrorListener {
	/**
	 * @param thread the thread the error happened in.
	 * @param error the error.
	 * @param type the kind of the error.
	 * @param message the message to show.
	 */
	public void noteError(Thread thread, Throwable error, int type, String message);

	/**
	 * Passes the last error noted here on to the receiver.
	 */
	public void notifyReceiver(EngineErrorListener receiver);
}
