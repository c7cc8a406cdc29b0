/*
 * Creates the objects a caller assembles into an XLS chart: fills, fonts, axes, titles, legends,
 * area formats, chart types, series, markers and the chart container itself. Every object it
 * builds, except the stock chart type, receives the GlobalWorksheet given to the constructor, so
 * colours, fonts and other shared data they register all land in one workbook. Callers typically
 * create a chart type, then series and formatting objects, and then pass the type to
 * createSingleChart or createComboChart. The four limit getters return fixed constants and do not
 * consult the worksheet.
 */
package jet.export.excel.imp.xls.chartInfo;

import java.awt.Color;

import jet.export.excel.api.ColorFillInfo;
import jet.export.excel.api.ExcelFont;
import jet.export.excel.api.GradientInfo;
import jet.export.excel.api.LineStyle;
import jet.export.excel.api.PatternFillInfo;
import jet.export.excel.api.chart.Area3DType;
import jet.export.excel.api.chart.AreaType;
import jet.export.excel.api.chart.AreaTypeSeriesInfo;
import jet.export.excel.api.chart.BarColumn3DType;
import jet.export.excel.api.chart.BarColumn3DTypeSeriesInfo;
import jet.export.excel.api.chart.BarColumnType;
import jet.export.excel.api.chart.BarColumnTypeSeriesInfo;
import jet.export.excel.api.chart.BubbleType;
import jet.export.excel.api.chart.BubbleTypeSeriesInfo;
import jet.export.excel.api.chart.CatAxisInfo;
import jet.export.excel.api.chart.ChartAreaInfo;
import jet.export.excel.api.chart.ChartFactory;
import jet.export.excel.api.chart.ChartFloorInfo;
import jet.export.excel.api.chart.ChartInfo;
import jet.export.excel.api.chart.ChartPlotAreaInfo;
import jet.export.excel.api.chart.ChartWallInfo;
import jet.export.excel.api.chart.ComboChartInfo;
import jet.export.excel.api.chart.DoughnutType;
import jet.export.excel.api.chart.DoughnutTypeSeriesInfo;
import jet.export.excel.api.chart.LabelInfo;
import jet.export.excel.api.chart.LegendInfo;
import jet.export.excel.api.chart.Line3DType;
import jet.export.excel.api.chart.LineType;
import jet.export.excel.api.chart.LineTypeSeriesInfo;
import jet.export.excel.api.chart.MarkInfo;
import jet.export.excel.api.chart.Pie3DType;
import jet.export.excel.api.chart.PieComboType;
import jet.export.excel.api.chart.PieType;
import jet.export.excel.api.chart.PieTypeSeriesInfo;
import jet.export.excel.api.chart.RadarType;
import jet.export.excel.api.chart.RadarTypeSeriesInfo;
import jet.export.excel.api.chart.ScatterType;
import jet.export.excel.api.chart.ScatterTypeSeriesInfo;
import jet.export.excel.api.chart.SeriesAxisInfo;
import jet.export.excel.api.chart.StockType;
import jet.export.excel.api.chart.StockTypeSeriesInfo;
import jet.export.excel.api.chart.SurfaceType;
import jet.export.excel.api.chart.SurfaceTypeSeriesInfo;
import jet.export.excel.api.chart.TitleInfo;
import jet.export.excel.api.chart.TypeInfo;
import jet.export.excel.api.chart.ValAxisInfo;
import jet.export.excel.imp.xls.BorderInfo;
import jet.export.excel.imp.xls.ChartFont;
import jet.export.excel.imp.xls.FillInfoImp;
import jet.export.excel.imp.xls.GlobalWorksheet;

public class ChartFactoryImp implements ChartFactory {

	/**
	 * Shared worksheet handed to every created object except the stock type; it is set once in the
	 * constructor and never replaced.
	 */
	private GlobalWorksheet globalWorksheet;

	public ChartFactoryImp(GlobalWorksheet ws) {
		globalWorksheet = ws;
	}

	/**
	 * Fixed limit: the value is constant and does not depend on the worksheet or on what has been
	 * created so far.
	 */
	public int getMaxSeriesNum() {
		return 255;
	}

	public int get3DMaxDataPointInOneSeries() {
		return 4000;
	}

	public int get2DMaxDataPointInOneSeries() {
		return 32000;
	}

	public int getMaxDataPointInChart() {
		return 256000;
	}

	public ColorFillInfo createColorFill(Color color) {
		return new FillInfoImp(color, globalWorksheet);
	}

	/**
	 * The byte parameter selects the FillInfoImp(byte, ...) overload, while createPatternFill
	 * passes an int and reaches a different constructor; changing either parameter type would
	 * silently switch the overload that is called.
	 */
	public GradientInfo createGradientFill(byte type) {
		return new FillInfoImp(type, globalWorksheet);
	}

	public PatternFillInfo createPatternFill(int type) {
		return new FillInfoImp(type, globalWorksheet);
	}

	public CatAxisInfo createCategoryAxis() {
		return new CatAxisInfoImp(globalWorksheet);
	}

	/**
	 * The chart area, floor, plot area and wall creators all return a new AreaInfo, so a single
	 * class serves all four interfaces and each call yields an independent instance.
	 */
	public ChartAreaInfo createChartAreaInfo() {
		return new AreaInfo(globalWorksheet);
	}

	public ChartFloorInfo createChartFloorInfo() {
		return new AreaInfo(globalWorksheet);
	}

	public ChartPlotAreaInfo createChartPlotAreaInfo() {
		return new AreaInfo(globalWorksheet);
	}

	public ChartWallInfo createChartWallInfo() {
		return new AreaInfo(globalWorksheet);
	}

	/**
	 * The cast throws ClassCastException if chartType is not a BaseChartType; an unsupported type
	 * yields null, so callers must check the result before using it.
	 */
	public ComboChartInfo createComboChart(TypeInfo chartType, boolean is3D) {
		if (((BaseChartType) chartType).isSupport())
			return new ChartInfoImp(chartType, globalWorksheet, is3D);
		else
			return null;
	}

	/**
	 * Font height is stored in twentieths of a point: a size of 10.5 becomes 210. A negative size
	 * is clamped to 0, fractions below one twentieth are truncated, and sizes above 1638.35 points
	 * do not fit in the short and wrap.
	 */
	public ExcelFont createFont(String name, double size) {
		ChartFont f = new ChartFont(globalWorksheet);
		f.setFontName(name);
		if (size < 0.0)
			size = 0.0;
		f.setFontHeight((short) (size * 20));
		return f;
	}

	/**
	 * Builds the same ChartInfoImp as createComboChart with the 3D flag fixed at true, and applies
	 * the same rule of returning null for an unsupported type.
	 */
	public ChartInfo createSingleChart(TypeInfo chartType) {
		if (((BaseChartType) chartType).isSupport())
			return new ChartInfoImp(chartType, globalWorksheet, true);
		else
			return null;
	}

	public LegendInfo createLegend() {
		return new LegendInfoImp(globalWorksheet);
	}

	public MarkInfo createMarkInfo(short style) {
		return new Mark(style, globalWorksheet);
	}

	/**
	 * The int style is narrowed to a byte, so only its low eight bits reach BorderInfo.
	 */
	public LineStyle createLineStyle(int style) {
		return new BorderInfo((byte) style, globalWorksheet);
	}

	public SeriesAxisInfo createSeriesAxis() {
		return new SeriesAxisInfoImp(globalWorksheet);
	}

	/**
	 * The stock type is built without the worksheet, unlike every other type this factory creates.
	 */
	public StockType createStockType() {
		return new UnSupportType();
	}

	/**
	 * Area, bar/column, stock and surface series all share Simple1VSeries; the bubble, doughnut,
	 * line, pie, scatter, radar and 3D bar/column series use dedicated classes.
	 */
	public AreaTypeSeriesInfo createAreaTypeSeries(String name) {
		return new Simple1VSeries(name, globalWorksheet);
	}

	public BarColumnTypeSeriesInfo createBarColTypeSeries(String name) {
		return new Simple1VSeries(name, globalWorksheet);
	}

	public BubbleTypeSeriesInfo createBubbleTypeSeries(String name) {
		return new BubbleSeries(name, globalWorksheet);
	}

	public DoughnutTypeSeriesInfo createDougnutTypeSeries(String name) {
		return new DoughnutSeries(name, globalWorksheet);
	}

	public LineTypeSeriesInfo createLineTypeSereies(String name) {
		return new LineSeries(name, globalWorksheet);
	}

	public PieTypeSeriesInfo createPieTypeSeries(String name) {
		return new PieSeries(name, globalWorksheet);
	}

	public ScatterTypeSeriesInfo createScatterTypeSeries(String name) {
		return new ScatterSeries(name, globalWorksheet);
	}

	public StockTypeSeriesInfo createStockTypeSeries(String name) {
		return new Simple1VSeries(name, globalWorksheet);
	}

	public SurfaceTypeSeriesInfo createSurfaceTypeSeries(String name) {
		return new Simple1VSeries(name, globalWorksheet);
	}

	public BarColumn3DTypeSeriesInfo createBarCol3DTypeSeries(String name) {
		return new BC3DSeries(name, globalWorksheet);
	}

	public TitleInfo createTitleInfo() {
		return new TitleInfoImp(globalWorksheet);
	}

	public ValAxisInfo createValueAxis() {
		return new ValAxisInfoImp(globalWorksheet);
	}

	public DoughnutType createDoughnutType() {
		return new DoughnutTypeImp(globalWorksheet);
	}

	public ScatterType createScatterType() {
		return new ScatterTypeImp(globalWorksheet);
	}

	public BubbleType createBubbleType() {
		return new BubbleTypeImp(globalWorksheet);
	}

	public LineType createLineType() {
		return new LineTypeImp(globalWorksheet);
	}

	public RadarType createRadarType() {
		return new RadarTypeImp(globalWorksheet);
	}

	public SurfaceType createSurefactType() {
		return new SurfaceTypeImp(globalWorksheet);
	}

	public Area3DType createArea3DType() {
		return new Area3DTypeImp(globalWorksheet);
	}

	public AreaType createAreaType() {
		return new AreaTypeImp(globalWorksheet);
	}

	public BarColumn3DType createBarColumn3DType(boolean isBar) {
		return new BarColumn3DTypeImp(isBar, globalWorksheet);
	}

	public BarColumnType createBarColumnType(boolean isBar) {
		return new BarColumnTypeImp(isBar, globalWorksheet);
	}

	public Line3DType createLine3DType() {
		return new Line3DTypeImp(globalWorksheet);
	}

	public Pie3DType createPie3DType() {
		return new Pie3DTypeImp(globalWorksheet);
	}

	/**
	 * The pie combo variant byte is passed through unchanged to PieComboTypeImp.
	 */
	public PieComboType createPieComboType(byte type) {
		return new PieComboTypeImp(type, globalWorksheet);
	}

	public PieType createPieType() {
		return new PieTypeImp(globalWorksheet);
	}

	public RadarTypeSeriesInfo createRadarTypeSeries(String name) {
		return new RadarSeries(name, globalWorksheet);
	}

	public LabelInfo createDataLabelFormatInfo() {
		return new LabelInfoImp(globalWorksheet);
	}
}
