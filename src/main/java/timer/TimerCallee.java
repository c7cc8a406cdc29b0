package timer;

/**
 * A task that a Timer wakes up at its time.
 */
public interface TimerCallee {
	/**
	 * The time, in milliseconds since 1970, at which the task wants to be woken up.
	 */
	public long getWakenTime();

	/**
	 * Does the task's work.
	 * @param currentTimeMillis the time of the wake-up.
	 */
	public void wakeUp(long currentTimeMillis);

	/**
	 * Tells whether the task is woken again at its next time, rather than once.
	 */
	public boolean isMultipleWaken();
}
