package jet.rptservice.util;

import java.util.Hashtable;

/**
 * What a report view took in a run: the tree of its report and sub reports, the run figures of
 * each by engine key, and the data buffer figures of its data containers.
 */
public class ReportViewRuntimeInfo {
	private ReportTree reportTree;
	/**
	 * Raw table keyed by the engine key of each ReportTree node. Every field here stays null until
	 * its setter runs.
	 */
	private Hashtable reportNodeInfo;
	/**
	 * Figures for the view as a whole, apart from the per-engine figures in the node table.
	 */
	private ContainerRunInfo[] dataContainersInfo;

	public ReportTree getReportTree() {
		return reportTree;
	}

	public void setReportTree(ReportTree reportTree) {
		this.reportTree = reportTree;
	}

	/** Engine key of a node of the tree to its run figures. */
	public Hashtable getReportNodeInfo() {
		return reportNodeInfo;
	}

	public void setReportNodeInfo(Hashtable reportNodeInfo) {
		this.reportNodeInfo = reportNodeInfo;
	}

	/** The containers that ran queries; null when none did. */
	public ContainerRunInfo[] getDataContainersInfo() {
		return dataContainersInfo;
	}

	public void setDataContainersInfo(ContainerRunInfo[] dataContainersInfo) {
		this.dataContainersInfo = dataContainersInfo;
	}
}
