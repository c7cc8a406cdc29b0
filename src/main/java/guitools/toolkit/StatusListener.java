package guitools.toolkit;

/**
 * Told when a long task starts and ends, to show its progress, e.g. in a status bar.
 */
public interface StatusListener {
	/**
	 * Called when a task starts; the message is what to show for it.
	 */
	void startProcess(String message);

	void endProcess(String message);
}
