package jet.rptservice.impl;

import jet.universe.businesslogic.BLNode;

/**
 * A business view node used by a report from outside its template (as a run-time filter or
 * sort does): the node, the data source it is read from and the report it binds to.
 */
public class ExternalBLNodeInfo {
	private BLNode blNode;
	private String dataSource;
	private String bindReport;

	/**
	 * Kept as given, with no null checks. There are no setters, so the three values never change
	 * after construction.
	 */
	public ExternalBLNodeInfo(BLNode blNode, String dataSource, String bindReport) {
		this.blNode = blNode;
		this.dataSource = dataSource;
		this.bindReport = bindReport;
	}

	public BLNode getBlNode() {
		return blNode;
	}

	public String getDataSource() {
		return dataSource;
	}

	public String getBindReport() {
		return bindReport;
	}
}
