package jet.rptservice.pub;

import java.util.Hashtable;
import java.util.Vector;

import jet.report.JetRptDataContainer;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptReportPanel;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfoFactory;

/**
 * The parameters a data container uses in its template (by name, each a ParamDesc), and those of
 * them its groups are made on.
 */
public class DataContainerFullInfo {
	private String instName;
	private Hashtable paramBuff = new Hashtable();
	private Vector groupParams = new Vector();

	/** A container that uses no parameters, as the report itself. */
	DataContainerFullInfo(String instName) {
		this.instName = instName;
	}

	public DataContainerFullInfo(JetRptDataContainer container) {
		this(container.getInstName());
		Hashtable params = DataContainerInfoFactory.newInstance().createDataContainerInfo(container)
				.getParameters(false, false);
		// When the container info gives no table, the buffer stays empty, never null.
		if (params != null)
			paramBuff.putAll(params);
		Vector groups = new Vector();
		ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(container,
				JetRptGroupPanel.class, groups);
		for (int i = 0; i < groups.size(); i++) {
			// Report panels are found by the search too, but they add no group parameters.
			if (groups.elementAt(i) instanceof JetRptReportPanel)
				continue;
			String groupBy = ((JetRptGroupPanel) groups.elementAt(i)).groupBy.get();
			if (groupBy == null)
				continue;
			String name = groupBy.toUpperCase();
			// A group counts if the table holds its parameter in upper case or as written. It is
			// stored upper case, once: groupBy "Region" matches key "REGION" or "Region" and adds
			// "REGION".
			if (!groupParams.contains(name) && (paramBuff.containsKey(name) || paramBuff.containsKey(groupBy)))
				groupParams.add(name);
		}
	}

	public String getInstName() {
		return instName;
	}

	public Hashtable getParamBuff() {
		return paramBuff;
	}

	public Vector getGroupParams() {
		return groupParams;
	}
}
