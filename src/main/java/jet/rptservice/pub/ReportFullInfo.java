package jet.rptservice.pub;

import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetObject;
import jet.report.JetRptDataContainer;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;

/**
 * The parameters each data container of a report uses, and the group parameters of all of
 * them. The report itself stands as a container that uses none.
 */
public class ReportFullInfo {
	private Hashtable containerFullInfos = new Hashtable();
	private Vector allGroupParams = new Vector();

	public ReportFullInfo(JetRptReport report) {
		// The report is keyed by its instance name, so a container with the same name replaces it
		// in the table.
		containerFullInfos.put(report.getInstName(), new DataContainerFullInfo(report.getInstName()));
		Vector containers = new Vector();
		// Collects every data container anywhere below the report.
		ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(report,
				JetRptDataContainer.class, containers);
		for (int i = 0; i < containers.size(); i++) {
			DataContainerFullInfo info = new DataContainerFullInfo((JetRptDataContainer) containers.elementAt(i));
			containerFullInfos.put(info.getInstName(), info);
			Vector groupParams = info.getGroupParams();
			for (int j = 0; j < groupParams.size(); j++) {
				// contains keeps each group parameter once, in order of first occurrence.
				if (!allGroupParams.contains(groupParams.get(j)))
					allGroupParams.add(groupParams.get(j));
			}
		}
	}

	/** @return the container's parameters, or null when the report has no container of that name */
	public DataContainerFullInfo getContainerFullInfo(String containerName) {
		return (DataContainerFullInfo) containerFullInfos.get(containerName);
	}

	/** The upper-case names of the parameters the report's groups are made on, each once. */
	public Vector getAllGroupParams() {
		return allGroupParams;
	}
}
