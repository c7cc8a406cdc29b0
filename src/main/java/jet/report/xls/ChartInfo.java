/*
 * Gathers what is needed to draw one spreadsheet chart: float bounds, title and axis-name labels,
 * legend, placement, outer area, plot paper, a chart format code, and per-axis format and
 * scale-unit values. Series data and the chart kind live in a ChartTypeInfo. Several methods here
 * just forward to it, so it must be set before they are called. Once the series and paper are in
 * place, callers run normalizeLayout. It trims hidden series, carries a round border onto the area
 * fill, turns a 2D paper into a 3D one for cylinder charts, and copies the Y-axis visibility flags
 * onto the paper.
 */
package jet.report.xls;

public class ChartInfo {
    float x;
    float y;
    float width;
    float height;
    short chartFormat;
    ChartLabelInfo chartTitle;
    ChartLabelInfo xAxisName;
    ChartLabelInfo yAxisName;
    ChartLabelInfo zAxisName;
    ChartTypeInfo chartTypeInfo;
    LegendInfo legendInfo;
    private ChartLocInfo chartLocInfo;
    ChartAreaInfo chartAreaInfo;
    ChartPaperInfo paperInfo;

    /**
     * These start at -1 and change only through their setters; in this class nothing reads them
     * except the matching getters.
     */
    int xIfmt = -1;
    int yIfmt = -1;
    int y2Ifmt = -1;
    int zIfmt = -1;
    int yScaleUnit = -1;
    int y2ScaleUnit = -1;

    public static final short MONOCHROIC = 0;
    public static final short VARIED = 1;

    public ChartInfo() {
    }

    public int getFirstAxisSeriesSize(){
        return chartTypeInfo.getFirstAxisSeriesNumber();
    }

    /**
     * Counts the series beyond the first axis as total minus first-axis count; for example, 5
     * series with 3 on the first axis gives 2.
     */
    public int getSecondSeriesSize(){
         return chartTypeInfo.getSeriesSize()- chartTypeInfo.getFirstAxisSeriesNumber();
    }

    /**
     * Stores each argument by reference, with no copying or null checks, and sets the chart type
     * info last through its setter.
     */
    public ChartInfo(float _x, float _y, float _w, float _h,
                     ChartTypeInfo _typeInfo,
                     ChartLabelInfo xAxisName,
                     ChartLabelInfo yAxisName,
                     ChartLabelInfo zAxisName,
                     ChartLabelInfo chartTitle,
                     LegendInfo legendInfo,
                     ChartLocInfo chartLocInfo,
                     ChartAreaInfo chartAreaInfo,
                     short defaultChartFormat,
                     GlobalWorksheet gws) {
        x = _x;
        y = _y;
        width = _w;
        height = _h;
        this.xAxisName = xAxisName;
        this.yAxisName = yAxisName;
        this.zAxisName = zAxisName;
        this.chartTitle = chartTitle;
        this.legendInfo = legendInfo;
        this.chartLocInfo = chartLocInfo;
        this.chartAreaInfo = chartAreaInfo;
        chartFormat = defaultChartFormat;
        setChartTypeInfo(_typeInfo);
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getX() {
        return x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getY() {
        return y;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getWidth() {
        return width;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getHeight() {
        return height;
    }

    public void setChartTypeInfo(ChartTypeInfo chartTypeInfo) {
        this.chartTypeInfo = chartTypeInfo;
    }

    /**
     * These three forward to chartTypeInfo and so throw NullPointerException while it is unset.
     */
    int getCategoryCount() {
        return chartTypeInfo.getCategoryCount();
    }

    boolean isFirstPercentLabel() {
        return chartTypeInfo.isFirstPercentLabel();
    }

    boolean isLastPercentLabel() {
        return chartTypeInfo.isLastPercentLabel();
    }
    public ChartTypeInfo getChartTypeInfo() {
        return chartTypeInfo;
    }

    public ChartLabelInfo getXAxisName() {
        return xAxisName;
    }

    public void setXAxisName(ChartLabelInfo xAxisName) {
        this.xAxisName = xAxisName;
    }

    public ChartLabelInfo getYAxisName() {
        return yAxisName;
    }

    public void setYAxisName(ChartLabelInfo yAxisName) {
        this.yAxisName = yAxisName;
    }

    public ChartLabelInfo getZAxisName() {
        return zAxisName;
    }

    public void setZAxisName(ChartLabelInfo zAxisName) {
        this.zAxisName = zAxisName;
    }

    public ChartLabelInfo getChartTitle() {
        return chartTitle;
    }

    public void setChartTitle(ChartLabelInfo chartTitle) {
        this.chartTitle = chartTitle;
    }

    public void setLegendInfo(LegendInfo legendInfo) {
        this.legendInfo = legendInfo;
    }

    public LegendInfo getLegendInfo() {
        return legendInfo;
    }

    public void setChartLocInfo(ChartLocInfo chartLocInfo) {
        this.chartLocInfo = chartLocInfo;
    }

    public ChartLocInfo getChartLocInfo() {
        return chartLocInfo;
    }

    public void setChartAreaInfo(ChartAreaInfo chartAreaInfo) {
        this.chartAreaInfo = chartAreaInfo;
    }

    public ChartAreaInfo getChartAreaInfo() {
        return chartAreaInfo;
    }

    public void setPaperInfo(ChartPaperInfo paperInfo) {
        this.paperInfo = paperInfo;
    }

    public ChartPaperInfo getPaperInfo() {
        return paperInfo;
    }

    public void setChartFormat(short chartFormat) {
        this.chartFormat = chartFormat;
    }

    public short getChartFormat() {
        return chartFormat;
    }

    public void setXIfmt(int xIfmt){
        this.xIfmt = xIfmt;
    }

    public int getXIfmt(){
        return xIfmt;
    }
    
    public void setYIfmt(int yIfmt){
        this.yIfmt = yIfmt;      
    }
    
    public int getYIfmt(){
        return yIfmt;
    }
    
    public void setY2Ifmt(int y2Ifmt){
        this.y2Ifmt = y2Ifmt;      
    }
    
    public int getY2Ifmt(){
        return y2Ifmt;
    }
    
    public void setZIfmt(int zIfmt){
        this.zIfmt = zIfmt;
    }
    
    public int getZIfmt(){
        return zIfmt;
    }
    public void setYScaleUnit(int yScaleUnit){
        this.yScaleUnit = yScaleUnit;
    }
    
    public int getYScaleUnit(){
        return yScaleUnit;
    }
        
    public void setY2ScaleUnit(int y2ScaleUnit){
        this.y2ScaleUnit = y2ScaleUnit;
    }
    
    public int getY2ScaleUnit(){
        return y2ScaleUnit;
    }
    
    void normalizeLayout(){
            // Calls trimHidden on every series before the paper is touched, and needs
            // chartTypeInfo to be non-null.
            chartTypeInfo.updateSeries();

            if(chartAreaInfo != null){
                AreaFormatInfo afi = chartAreaInfo.getAreaFormat();
                LineFormatInfo lfi = chartAreaInfo.getBorderFormat();
                // The fill becomes round only when both formats exist and the border is round; a
                // square border leaves the fill's round flag as it was.
                if(afi != null && lfi != null && lfi.isRound()){
                    afi.setRound(true);
                }
            }

            // A cylinder chart gets a 3D paper. Position, size, area, grids, wall and axes are
            // copied, the X grid and X axis are reused as the Z grid and Z axis, and the floor
            // starts as a new AreaFormatInfo. The 2D paper's second Y grid and axis are not
            // carried over, and getYAxis on the old paper honours its showY1 flag, so a hidden Y
            // axis is copied as null.
            if(chartTypeInfo.getChartType() == ChartTypeInfo.CYLINDER 
                && paperInfo != null &&  paperInfo instanceof ChartPaper2DInfo){
                ChartPaper2DInfo info = (ChartPaper2DInfo)paperInfo;
                paperInfo = new ChartPaper3DInfo(info.getX(), info.getY(),
                    info.getWidth(), info.getHeight(), info.getPaperArea(),
                    info.getGridX(), info.getGridY(), info.getGridX(),
                    info.getWall(), new AreaFormatInfo(), info.getXAxis(),
                    info.getYAxis(), info.getXAxis());
            }
            
            // Comes after the cylinder swap because a freshly built paper starts with both flags
            // true. Copying them here makes the paper's Y axis getters return null for axes the
            // type info hides.
            if(paperInfo != null){
                paperInfo.setShowY1(chartTypeInfo.isShowYAxis());
                paperInfo.setShowY2(chartTypeInfo.isShowY2());
            }
    }

}
