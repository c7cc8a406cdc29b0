package jet.export.print;

/**
 * Told when a print job starts and when it is over, such as the viewer, which is disabled while
 * it prints, or the dialog that lets the user cancel the job.
 */
public interface JReportPrintListener {
	/** The print job started. */
	public void printStart();

	/** The print job is over. */
	public void printEnd();
}
