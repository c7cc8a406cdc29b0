package jet.report;

/**
 * Told when a report panel changes.
 */
public interface JReportChangeListener
{
	/**
	 * report is the panel whose change is being told.
	 */
	public void reportChanged(JetRptReportPanel report);
}
