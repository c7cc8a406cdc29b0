package jet.rptengine;

/**
 * Told when the engine has built the last page of a report.
 */
public interface FinishedListener {
	/**
	 * After this call the page count of the report is final.
	 */
	void finished();
}
