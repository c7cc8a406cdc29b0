/*
 * Builds every part of a chart for a caller to put together: a chart type, its named series, axes,
 * titles, legend, areas, fills, fonts, marks and line styles. A type comes first and takes its
 * series through addSeries; the type then goes to createSingleChart or createComboChart, and the
 * ChartInfo returned takes the titles, legend, areas and axes. The four int getters give the most
 * series and data points a chart may hold.
 */
package jet.export.excel.api.chart;

import java.awt.Color;
import jet.export.excel.api.ColorFillInfo;
import jet.export.excel.api.ExcelFont;
import jet.export.excel.api.GradientInfo;
import jet.export.excel.api.LineStyle;
import jet.export.excel.api.PatternFillInfo;

/**
 * Creates the charts of a workbook and all their parts: chart types, series, axes, titles, legends, areas and fills.
 */
public interface ChartFactory
{
	Area3DType createArea3DType();

	AreaType createAreaType();

	AreaTypeSeriesInfo createAreaTypeSeries(String name);

	BarColumn3DTypeSeriesInfo createBarCol3DTypeSeries(String name);

	BarColumnTypeSeriesInfo createBarColTypeSeries(String name);

	BarColumn3DType createBarColumn3DType(boolean isBar);

	BarColumnType createBarColumnType(boolean isBar);

	BubbleType createBubbleType();

	BubbleTypeSeriesInfo createBubbleTypeSeries(String name);

	CatAxisInfo createCategoryAxis();

	ChartAreaInfo createChartAreaInfo();

	/**
	 * The floor and the wall go to a 3D type through Type3DInfo.setFloorInfo and setWallInfo.
	 */
	ChartFloorInfo createChartFloorInfo();

	ChartPlotAreaInfo createChartPlotAreaInfo();

	ChartWallInfo createChartWallInfo();

	ColorFillInfo createColorFill(Color color);

	ComboChartInfo createComboChart(TypeInfo chartType, boolean is3D);

	/**
	 * The label goes to SeriesInfo.setDataLabelInfo with the index of a point.
	 */
	LabelInfo createDataLabelFormatInfo();

	DoughnutType createDoughnutType();

	DoughnutTypeSeriesInfo createDougnutTypeSeries(String name);

	ExcelFont createFont(String name, double size);

	GradientInfo createGradientFill(byte type);

	LegendInfo createLegend();

	Line3DType createLine3DType();

	LineStyle createLineStyle(int style);

	LineType createLineType();

	LineTypeSeriesInfo createLineTypeSereies(String name);

	/**
	 * Marks go to line, radar and scatter series through setLineMarkInfo.
	 */
	MarkInfo createMarkInfo(short style);

	PatternFillInfo createPatternFill(int type);

	Pie3DType createPie3DType();

	PieComboType createPieComboType(byte type);

	PieType createPieType();

	PieTypeSeriesInfo createPieTypeSeries(String name);

	RadarType createRadarType();

	RadarTypeSeriesInfo createRadarTypeSeries(String name);

	ScatterType createScatterType();

	ScatterTypeSeriesInfo createScatterTypeSeries(String name);

	/**
	 * Only 3D types take a series axis, through Type3DInfo.setSeriesAxis.
	 */
	SeriesAxisInfo createSeriesAxis();

	ChartInfo createSingleChart(TypeInfo chartType);

	StockType createStockType();

	StockTypeSeriesInfo createStockTypeSeries(String name);

	SurfaceType createSurefactType();

	SurfaceTypeSeriesInfo createSurfaceTypeSeries(String name);

	TitleInfo createTitleInfo();

	ValAxisInfo createValueAxis();

	int get2DMaxDataPointInOneSeries();

	int get3DMaxDataPointInOneSeries();

	int getMaxDataPointInChart();

	int getMaxSeriesNum();
}
