/*
 * Adds a second Y grid line format and a second Y axis to the base plot paper.
 */
package jet.report.xls;

public class ChartPaper2DInfo extends ChartPaperInfo {
    LineFormatInfo gridY2;
    YAxisInfo y2Axis;

    public ChartPaper2DInfo() {
    }

    public ChartPaper2DInfo(int x, int y, int width, int height,
                            ChartAreaInfo paperArea,
                            LineFormatInfo gridX,
                            LineFormatInfo gridY,
                            LineFormatInfo gridY2,
                            AreaFormatInfo wall,
                            AxisInfo xAxis,
                            YAxisInfo yAxis,
                            YAxisInfo y2Axis) {
        super(x, y, width, height, paperArea, gridX, gridY, wall, xAxis, yAxis);
        this.gridY2 = gridY2;
        this.y2Axis = y2Axis;
    }

    public void setGridY2(LineFormatInfo gridY2) {
        this.gridY2 = gridY2;
    }

    public LineFormatInfo getGridY2() {
        return gridY2;
    }

    public void setY2Axis(YAxisInfo y2Axis) {
        this.y2Axis = y2Axis;
    }

    /**
     * Returns null while the inherited showY2 flag is false, which ChartInfo.normalizeLayout
     * copies from the type info. The stored axis is kept, so turning the flag back on returns it
     * again.
     */
    public YAxisInfo getY2Axis() {
        if(showY2){
            return y2Axis;
        }else{
            return null;
        }
    }
}
