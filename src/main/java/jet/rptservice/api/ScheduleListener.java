package jet.rptservice.api;

/**
 * Hears the steps of a scheduled run: 1 when the catalog is about to load, 2 when the report set
 * is about to load, 3 when the views start.
 */
public interface ScheduleListener {
	/**
	 * message is 1, 2 or 3, for the steps listed above.
	 */
	void notifyMessage(int message);
}
