package chart.data;

/**
 * What one data set of a chart is: its chart type (a ChartTypeInfo code) and the value axis it
 * is drawn on (0 the primary axis, 1 the secondary one).
 */
public class ChartDataSetInfo
{
    private int chartType;
    private int axisInfo;

    /**
     * Neither code is checked here; a value outside the known ones is kept as given.
     */
    public ChartDataSetInfo(int chartType, int axisInfo)
    {
        this.chartType = chartType;
        this.axisInfo = axisInfo;
    }

    public int getChartType()
    {
        return chartType;
    }

    public int getAxisInfo()
    {
        return axisInfo;
    }
}
