package jet.rptservice.util;

/**
 * What one report engine (the main report or a sub report) of a report view took in a run: the
 * report set, the report's instance and display names, and the data buffer figures of its data
 * containers.
 */
public class RptViewEngineRunInfo {
	private final String rptSetName;
	private final String reportName;
	private final String displayName;
	/**
	 * Unlike the three names, this is not final; it stays null until its setter runs.
	 */
	private ContainerRunInfo[] dataContainersInfo;

	public RptViewEngineRunInfo(String rptSetName, String reportName, String displayName) {
		this.rptSetName = rptSetName;
		this.reportName = reportName;
		this.displayName = displayName;
	}

	public void setDataContainersInfo(ContainerRunInfo[] dataContainersInfo) {
		this.dataContainersInfo = dataContainersInfo;
	}
}
