/*
 * A chart's parts as its caller sets them; the NeededShown methods tell which axes to set, and
 * ChartInfoImp answers false for pie and doughnut types.
 */
package jet.export.excel.api.chart;

/**
 * A chart placed on a sheet: its type, title, legend, chart area and plot area.
 */
public interface ChartInfo
{
	TitleInfo getChartTitle();

	void setChartAreaInfo(ChartAreaInfo chartAreaInfo);

	void setChartLegend(LegendInfo legend);

	void setChartPlotInfo(ChartPlotAreaInfo chartPlotArea);

	void setChartTitle(TitleInfo title);

	void setIsShowDataTable(boolean showDataTable);

	/**
	 * ChartInfoImp gives one type, or two with the primary one first in a combination chart.
	 */
	TypeInfo[] getTypeList();

	boolean isComboChart();

	TitleInfo getXAxisTitle();

	void setXAxisTitle(TitleInfo title);

	TitleInfo getValueAxisTitle();

	void setValueAxisTitle(TitleInfo title);

	void setXAxisInfo(CatAxisInfo axisInfo);

	void setXAxisInfo(ValAxisInfo axisInfo);

	void setValAxisInfo(ValAxisInfo axisInfo);

	boolean isCatXAxisNeededShown();

	boolean isValXAxisNeededShown();

	boolean isValAxisNeededShown();
}
