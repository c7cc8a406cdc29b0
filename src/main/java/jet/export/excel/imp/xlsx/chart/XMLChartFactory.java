/*
 * Implements ChartFactory for xlsx output, where each create method returns a new object from this
 * chart package typed as the matching API interface. Callers can therefore build titles, axes,
 * chart types and series without knowing the xlsx classes. Colour, gradient and pattern fills and
 * line styles are handed on to the XmlFactory given to the constructor, so those objects come from
 * the shared drawing code and not from this package. Several API kinds share one implementation:
 * bar and 3D bar series both use BarSeries, pie and doughnut series use PieSeries, and line and
 * stock series use LineSeries. The limit getters report fixed capacities.
 */
package jet.export.excel.imp.xlsx.chart;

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
import jet.export.excel.imp.xlsx.XmlFactory;
import jet.export.excel.imp.xlsx.shapeprops.TextRunProps;

public class XMLChartFactory  implements ChartFactory{
	
	/**
	 * Receives every fill and line-style request.
	 */
	private XmlFactory factory;
	
	public XMLChartFactory(XmlFactory factory){
		this.factory = factory;
	}

	public BarColumnType createBarColumnType(boolean isHorStyle) {
		BarChartType type = new BarChartType();
		// 1 = horizontal bars, 2 = vertical columns
		type.setBarDirection(isHorStyle ? (byte) 1 : (byte) 2);
		return type;
		
	}

	public BubbleType createBubbleType() {
		return new BubbleChartType();
	}

	public CatAxisInfo createCategoryAxis() {
		return new CategoryAxis();
	}

	public ChartAreaInfo createChartAreaInfo() {
		return new ChartAreaProps();
	}

	public ChartFloorInfo createChartFloorInfo() {
		return new FloorProps();
	}

	public ChartPlotAreaInfo createChartPlotAreaInfo() {
		return new PlotArea();
	}

	public ChartWallInfo createChartWallInfo() {
		return new WallProps();
	}

	public ColorFillInfo createColorFill(Color color) {
		return this.factory.createColorFill(color);
	}

	/**
	 * Returns null when CombinationChartArea.addChartType rejects the first type, so callers must
	 * check the result before adding more types.
	 */
	public ComboChartInfo createComboChart(TypeInfo type, boolean arg1) {
		CombinationChartArea chart = new CombinationChartArea();
		if(chart.addChartType(type, arg1)){
			return chart;
		}else{
			return null;
		}
	
	}

	public DoughnutType createDoughnutType() {
		return new DoughnutChartType();
	}

	/**
	 * The same face name is set as both the East Asian and the Latin typeface, so text in either
	 * script uses it. The size is stored exactly as given.
	 */
	public ExcelFont createFont(String face, double size) {
		TextRunProps prop = new TextRunProps();
		prop.setEastAsianFontTypeface(face);
		prop.setLatinFontTypeface(face);
		prop.setFontSize(size);
		return prop;
	}

	public GradientInfo createGradientFill(byte type) {
		return this.factory.createGradientFill(type);
	}

	public LegendInfo createLegend() {
		return new Legend();
	}

	public LineStyle createLineStyle(int type) {
		return this.factory.createLineStyle(type);
	}

	public LineType createLineType() {
		return new LineChartType();
	}

	public PatternFillInfo createPatternFill(int type) {
		return this.factory.createPatternFill(type);
	}

	public RadarType createRadarType() {
		return new RadarChartType();
	}

	public ScatterType createScatterType() {
		return new ScatterChartType();
	}

	public SeriesAxisInfo createSeriesAxis() {
		return new SeriesAxis();
	}

	/**
	 * Only CommonChartType instances can be wrapped. Any other TypeInfo gives null and no
	 * exception.
	 */
	public ChartInfo createSingleChart(TypeInfo type) {
		if(type instanceof CommonChartType){
			return new SingleChartArea((CommonChartType)type);
		}else{
			return null;
		}
	}

	public SurfaceType createSurefactType() {
		return new Surface3DChartType();
	}

	public TitleInfo createTitleInfo() {
		return new Title();
	}

	public ValAxisInfo createValueAxis() {
		return new ValueAxis();
	}

	public Area3DType createArea3DType() {
		return new Area3DChartType();
	}

	public AreaType createAreaType() {
		return new AreaChartType();
	}

	/**
	 * Uses the same direction codes as createBarColumnType: true gives 1 (horizontal) and false
	 * gives 2.
	 */
	public BarColumn3DType createBarColumn3DType(boolean b) {
		Bar3DChartType type = new Bar3DChartType();
		type.setBarDirection(b? (byte) 1 : (byte) 2);
		return type;
	}

	public Line3DType createLine3DType() {
		return new Line3DChartType();
	}

	public Pie3DType createPie3DType() {
		return new Pie3DChartType();
	}

	/**
	 * The pie-of-pie subtype byte is passed on without any check here.
	 */
	public PieComboType createPieComboType(byte pietype) {
		OfPieChartType type =  new OfPieChartType();
		type.setOfPieType(pietype);
		return type;
	}

	public PieType createPieType() {
		return new PieChartType();
	}

	public StockType createStockType() {
		return new StockChartType();
	}

	public AreaTypeSeriesInfo createAreaTypeSeries(String name) {
		AreaSeries series = new AreaSeries();
		series.setName(name);
		return series;
	}

	public BarColumn3DTypeSeriesInfo createBarCol3DTypeSeries(String name) {
		BarSeries series = new BarSeries();
		series.setName(name);
		return series;
	}

	public BarColumnTypeSeriesInfo createBarColTypeSeries(String name) {
		BarSeries series = new BarSeries();
		series.setName(name);
		return series;
	}

	public BubbleTypeSeriesInfo createBubbleTypeSeries(String name) {
		BubbleSeries series = new BubbleSeries();
		series.setName(name);
		return series;
	}

	/**
	 * Doughnut series are built as PieSeries, the same class that createPieTypeSeries uses.
	 */
	public DoughnutTypeSeriesInfo createDougnutTypeSeries(String name) {
		PieSeries series = new PieSeries();
		series.setName(name);
		return series;
	}

	public LineTypeSeriesInfo createLineTypeSereies(String name) {
		LineSeries series = new LineSeries();
		series.setName(name);
		return series;
	}

	/**
	 * The short is narrowed to byte, so only -128 to 127 survive unchanged; 300, for example,
	 * becomes 44.
	 */
	public MarkInfo createMarkInfo(short type) {
		Marker marker = new Marker();
		marker.setType((byte)type);
		return marker;
	}

	public PieTypeSeriesInfo createPieTypeSeries(String name) {
		PieSeries series = new PieSeries();
		series.setName(name);
		return series;
	}

	public ScatterTypeSeriesInfo createScatterTypeSeries(String name) {
		ScatterSeries series = new ScatterSeries();
		series.setName(name);
		return series;
	}

	/**
	 * Stock series reuse LineSeries, since the stock type is drawn from line-style series.
	 */
	public StockTypeSeriesInfo createStockTypeSeries(String name) {
		LineSeries series = new LineSeries();
		series.setName(name);
		return series;
	}

	public SurfaceTypeSeriesInfo createSurfaceTypeSeries(String name) {
		SurfaceSeries series = new SurfaceSeries();
		series.setName(name);
		return series;
	}

	public LabelInfo createDataLabelFormatInfo() {
		return new DataLabelFormatProps();
	}

	public RadarTypeSeriesInfo createRadarTypeSeries(String name){
		RadarSeries series = new RadarSeries();
		series.setName(name);
		return series;
	}
	
	/**
	 * This and the three getters below return constants and read no state. Callers can use them to
	 * cap series counts, points per 2D or 3D series, and total points per chart before building a
	 * chart.
	 */
	public int getMaxSeriesNum() {
		return 255;
	}

	public int get2DMaxDataPointInOneSeries() {
		return 32000;
	}

	public int get3DMaxDataPointInOneSeries() {
		return 4000;
	}

	public int getMaxDataPointInChart() {
		return 256000;
	}

}
