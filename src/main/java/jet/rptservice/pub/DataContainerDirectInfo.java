package jet.rptservice.pub;

import jet.report.JetRptDataContainer;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;

/**
 * A data container as its report holds it: its name and the data source and query of the data
 * set it runs (null when it runs none).
 */
public class DataContainerDirectInfo {
	private String instName;
	private String dataSourceName;
	private String queryName;

	public DataContainerDirectInfo(JetRptDataContainer container) {
		instName = container.getInstName();
		DataSet dataSet = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(container);
		// With no used data set both names stay null instead of failing. Callers read null as
		// running no query.
		if (dataSet != null) {
			dataSourceName = dataSet.getDataSourceName();
			queryName = dataSet.getQueryName();
		}
	}

	public String getInstName() {
		return instName;
	}

	public String getDataSourceName() {
		return dataSourceName;
	}

	public String getQueryName() {
		return queryName;
	}
}
