/*
 * Report container tied to one data source by name, defaulting to "Data Source 1"; it is not
 * browsable and adds only DataSourceName to the inherited index map.
 */
package jet.report.conditionalFormatting;

import java.util.HashMap;

import jet.controls.JetString;
import jet.report.JetRptContainer;

public class JetRptReportUFormulaSet extends JetRptContainer {
	private JetString dataSourceName;

	public JetRptReportUFormulaSet() {
	    dataSourceName = new JetString(this, "DataSourceName", "Data Source 1");
	};

	public JetRptReportUFormulaSet(String dataSourceName) {
		this();
		this.dataSourceName.set(dataSourceName);
	}

	public String getInstancePrefix() {
		return "ReportUFormulaSet";
	}

	public String getDataSourceName() {
		return dataSourceName.get();
	}

	public boolean canBeBrowse() {
		return false;
	}

	private static HashMap indecialMapCache = null;

	/**
	 * Numbers DataSourceName right after the superclass entries; the map is built once under the
	 * class lock and shared by all instances.
	 */
	public HashMap getIndecialMap() {
		if (indecialMapCache == null) {
			synchronized (this.getClass()) {
				if (indecialMapCache == null) {
					HashMap newCache = new HashMap();
					HashMap superIndecialMap = super.getIndecialMap();
					newCache.putAll(superIndecialMap);
					int i = superIndecialMap.size();
					newCache.put("DataSourceName", new Integer(i++));
					indecialMapCache = newCache;
				}
			}
		}
		return indecialMapCache;
	}
}
