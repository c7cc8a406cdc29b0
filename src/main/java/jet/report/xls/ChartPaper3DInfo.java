/*
 * Adds a Z grid line format, a floor fill and a Z axis to the base plot paper.
 * ChartInfo.normalizeLayout builds one of these from a 2D paper for cylinder charts.
 */
package jet.report.xls;

public class ChartPaper3DInfo extends ChartPaperInfo {
    LineFormatInfo gridZ;
    AreaFormatInfo floor;
    AxisInfo zAxis;

    public ChartPaper3DInfo() {
    }

    /**
     * Stores all arguments by reference; unlike the 2D paper there is no second Y axis, and
     * getZAxis ignores the Y visibility flags.
     */
    public ChartPaper3DInfo(int x, int y, int width, int height,
                            ChartAreaInfo paperArea,
                            LineFormatInfo gridX,
                            LineFormatInfo gridY,
                            LineFormatInfo gridZ,
                            AreaFormatInfo wall,
                            AreaFormatInfo floor,
                            AxisInfo xAxis,
                            YAxisInfo yAxis,
                            AxisInfo zAxis) {
        super(x, y, width, height, paperArea, gridX, gridY, wall, xAxis, yAxis);
        this.gridZ = gridZ;
        this.floor = floor;
        this.zAxis = zAxis;
    }

    public void setGridZ(LineFormatInfo gridZ) {
        this.gridZ = gridZ;
    }

    public LineFormatInfo getGridZ() {
        return gridZ;
    }

    public void setFloor(AreaFormatInfo floor) {
        this.floor = floor;
    }

    public AreaFormatInfo getFloor() {
        return floor;
    }

    public void setZAxis(AxisInfo zAxis) {
        this.zAxis = zAxis;
    }

    public AxisInfo getZAxis() {
        return zAxis;
    }
}
