/*
 * Pairs a parameter name with a raw-data query; JDataService.getDataResult accepts one and returns
 * a ResultSet.
 */
package jet.dataservice.api;

import jet.dataengine.api.query.JRawDataQuery;

public class ParameterInfo {
	private String paraName;
	private JRawDataQuery rawQuery;

	public ParameterInfo(String name, JRawDataQuery rawDataQuery) {
		paraName = name;
		rawQuery = rawDataQuery;
	}

	public String getParaName() {
		return paraName;
	}

	public JRawDataQuery getRawQuery() {
		return rawQuery;
	}
}
