/*
 * Describes a chart's plot paper: integer bounds, the paper area, X and Y grid line formats, the
 * wall fill and the X and Y axes. ChartPaper2DInfo and ChartPaper3DInfo extend it with second-axis
 * and depth parts. Two flags, set from the chart type by ChartInfo.normalizeLayout, decide whether
 * the Y axes are reported. The getters honour them while the stored axes stay untouched.
 */
package jet.report.xls;

public class ChartPaperInfo {
    int x;
    int y;
    int width;
    int height;
    ChartAreaInfo paperArea;
    LineFormatInfo gridX;
    LineFormatInfo gridY;
    AreaFormatInfo wall;
    AxisInfo xAxis;
    YAxisInfo yAxis;
    /**
     * Both default to true, so a paper never passed through normalizeLayout reports its axes; the
     * 2D subclass reads showY2 directly.
     */
    protected boolean showY1 = true;
    protected boolean showY2 = true;
    
    public ChartPaperInfo() {
    }

    public ChartPaperInfo(int _x, int _y, int _w, int _h,
                          ChartAreaInfo paperArea,
                          LineFormatInfo gridX,
                          LineFormatInfo gridY,
                          AreaFormatInfo wall,
                          AxisInfo xAxis,
                          YAxisInfo yAxis) {
        x = _x;
        y = _y;
        width = _w;
        height = _h;
        this.paperArea=paperArea;
        this.gridX = gridX;
        this.gridY=gridY;
        this.wall=wall;
        this.xAxis = xAxis;
        this.yAxis = yAxis;
    }


    public void setX(int x) {
        this.x = x;
    }

    public int getX() {
        return x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getY() {
        return y;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public void setPaperArea(ChartAreaInfo paperArea) {
        this.paperArea = paperArea;
    }

    public ChartAreaInfo getPaperArea() {
        return paperArea;
    }

    public void setGridX(LineFormatInfo gridX) {
        this.gridX = gridX;
    }

    public LineFormatInfo getGridX() {
        return gridX;
    }

    public void setGridY(LineFormatInfo gridY) {
        this.gridY = gridY;
    }

    public LineFormatInfo getGridY() {
        return gridY;
    }

    public void setWall(AreaFormatInfo wall) {
        this.wall = wall;
    }

    public AreaFormatInfo getWall() {
        return wall;
    }

    public void setXAxis(AxisInfo xAxis) {
        this.xAxis = xAxis;
    }

    public AxisInfo getXAxis() {
        return xAxis;
    }

    public void setYAxis(YAxisInfo yAxis) {
        this.yAxis = yAxis;
    }

    /**
     * Returns null when showY1 is false even if an axis is stored, so callers must treat null as a
     * hidden axis.
     */
    public YAxisInfo getYAxis() {
        if(showY1){
            return yAxis;
        }else{
            return null;
        }
        
    }
    
    /**
     * Package-private, so only code in this package, such as ChartInfo.normalizeLayout, changes
     * visibility.
     */
    void setShowY1(boolean b){
        this.showY1 = b;
    }
    
    void setShowY2(boolean b){
        this.showY2 = b;
    }
}
