/*
 * Declares checks of whether report content still fits a data set described by DataSetInfo,
 * overloaded for a report object, a display field, a group, a marker, a crosstab and a chart.
 * Every overload but the chart one answers with a single boolean.
 */
package jet.reportLogic.objectLogic;

import chart.ChartDefinition;

import jet.report.JetRptObject;
import jet.report.chart.JetRptChartPlatform;
import jet.reportLogic.objectInfo.CTInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.GMarkerInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectLogic.resourceLogic.validation.DataSetInfo;
import jet.util.IntKeyHashtable;

public interface ResourceLogic
{
    /**
     * 判断某个Report对象是不是和数据集匹配
     * @param obj 判断的对象
     * @param dsInfo 数据集信息DataSetInfo
     * @return 是否匹配，true为匹配，false为不匹配
     */
	public boolean isDataMatch(JetRptObject obj, DataSetInfo dsInfo);
	public boolean isDataMatch(DisplayFieldInfo fieldInfo, DataSetInfo dsInfo);
	public boolean isDataMatch(GroupInfo groupInfo, DataSetInfo dsInfo);
	public boolean isDataMatch(GMarkerInfo markerInfo, DataSetInfo dsInfo);
	public boolean isDataMatch(CTInfo ctInfo, DataSetInfo dsInfo);

	/**
	 * Int codes 0, 1 and 2 named for chart parts; no signature in this interface takes or returns
	 * them directly.
	 */
	public static final int CHART_CATEGORY = 0;
	public static final int CHART_SERIES = 1;
	public static final int CHART_SHOWVALUE = 2;
	public IntKeyHashtable isDataMatch(JetRptChartPlatform chartplatform, ChartDefinition definition, boolean isFormulaChart, DataSetInfo dsInfo);
}
