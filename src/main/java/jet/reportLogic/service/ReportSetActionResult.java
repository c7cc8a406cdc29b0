package jet.reportLogic.service;

/**
 * The results of an action on a report set: a result per data set and a result per report view
 * it touched.
 */
public class ReportSetActionResult {
	private DataSetActionResult[] dataSetActionResults;
	private ReportActionResult[] reportActionResults;

	/**
	 * @param dataSetActionResults null for none
	 * @param reportActionResults null for none
	 */
	public ReportSetActionResult(DataSetActionResult[] dataSetActionResults,
			ReportActionResult[] reportActionResults) {
		// Both arrays are stored as given, and null is allowed.
		this.dataSetActionResults = dataSetActionResults;
		this.reportActionResults = reportActionResults;
	}

	public DataSetActionResult[] getDataSetActionResults() {
		return dataSetActionResults;
	}

	public ReportActionResult[] getReportActionResults() {
		return reportActionResults;
	}

	/**
	 * @return the result of the view, or null when the action did not touch it
	 */
	public ReportActionResult getReportActionResult(String reportName, String viewName) {
		// A null array finds nothing. When two results share a report and view name, the first one
		// wins.
		for (int i = 0; reportActionResults != null && i < reportActionResults.length; i++) {
			ReportActionResult result = reportActionResults[i];
			// equals is called on the result's names, so a null argument matches nothing rather
			// than throwing.
			if (result.getReportName().equals(reportName) && result.getViewName().equals(viewName)) {
				return result;
			}
		}
		return null;
	}

	/**
	 * @return the data container results of the view, or null when the action did not touch it
	 */
	public DataContainerActionResult[] getDataContainerActionResults(String reportName,
			String viewName) {
		ReportActionResult result = getReportActionResult(reportName, viewName);
		// Null here means the view was not touched, which is distinct from a touched view whose
		// array is empty.
		return result == null ? null : result.getDataContainerActionResults();
	}

	/**
	 * @return the names of the view's data containers the action did that operation to, or null
	 * when the action did not touch the view
	 */
	public String[] getActionDataContainerNamesWithOp(String reportName, String viewName,
			int operation) {
		ReportActionResult result = getReportActionResult(reportName, viewName);
		// The per-view methods never return null, so null here always means the view was not
		// touched.
		return result == null ? null : result.getActionDataContainerNamesWithOp(operation);
	}

	/**
	 * @return the names of the view's data containers whose data changed at that level, or null
	 * when the action did not touch the view
	 */
	public String[] getActionDataContainerNamesWithDataLevel(String reportName, String viewName,
			int dataLevel) {
		ReportActionResult result = getReportActionResult(reportName, viewName);
		return result == null ? null : result.getActionDataContainerNamesWithDataLevel(dataLevel);
	}
}
