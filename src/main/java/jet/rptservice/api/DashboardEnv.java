/*
 * Declares lookups a dashboard makes for one session and report, each keyed by component name:
 * browse filter and sort, plus a filter control's expression, value list and current values.
 */
package jet.rptservice.api;

import java.util.List;

import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.report.JetRptSortContainer;

public interface DashboardEnv
{
	public String getSessionId();

	public String getReportId();

	public IBooleanExpression getBrowseFilter(String compName);

	public JetRptSortContainer getBrowseSort(String compName);

	public IExpression getFilterControlExpression(String compName);

	public JDbBufferData getFilterControlValueList(String compName);

	public List getFilterControlCurrValues(String compName);
}
