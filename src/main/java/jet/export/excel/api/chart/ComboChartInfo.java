package jet.export.excel.api.chart;

/**
 * A chart that combines several chart types in one plot area.
 */
public interface ComboChartInfo extends ChartInfo
{
	/**
	 * Puts the type on the second value axis when secondAxis is true; returns whether it was
	 * added.
	 */
	boolean addChartType(TypeInfo typeInfo, boolean secondAxis);

	void setSecondXAxis(CatAxisInfo axisInfo);

	void setSecondXAxis(ValAxisInfo axisInfo);

	void setSecondValAxis(ValAxisInfo axisInfo);

	TitleInfo getSecondValAxisTitle();

	void setSecondValAxisTitle(TitleInfo title);

	boolean isSecondCatXAxisNeededShown();

	boolean isSecondValXAxisNeededShown();

	boolean isSecondValAxisNeededShown();
}
