package jet.rptengine;

/**
 * Told when a pipelined export ends: stopReport when it was stopped and the report may stop too,
 * exit when it ended for good.
 */
public interface ExportFinishListener {
	/**
	 * Called when the export was stopped; the listener decides whether the report stops too.
	 */
	void stopReport();

	void exit();
}
