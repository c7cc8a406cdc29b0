/*
 * A three-dimensional area chart type. It reuses the 2D area record from AreaTypeImp and adds a
 * Chart3D record for the view, plus floor, wall and series axis settings. The rotation, elevation,
 * depth, gap, height and perspective setters all forward to the one Chart3D instance, which
 * get3DInfo hands out.
 */
package jet.export.excel.imp.xls.chartInfo;

import jet.export.excel.api.chart.Area3DType;
import jet.export.excel.api.chart.ChartFloorInfo;
import jet.export.excel.api.chart.ChartWallInfo;
import jet.export.excel.api.chart.SeriesAxisInfo;
import jet.export.excel.api.chart.TitleInfo;
import jet.export.excel.imp.xls.GlobalWorksheet;
import jet.export.excel.imp.xls.chart.Chart3D;

class Area3DTypeImp extends AreaTypeImp implements Area3DType,Type3D
{
    /**
     * Created when the object is built, so every view setter can forward to it without a null
     * check.
     */
    private Chart3D chart3D=new Chart3D();
    private TitleInfoImp seriesAxisTitle;
    private SeriesAxisInfoImp seriesAxis;
    private AreaInfo wall;
    private AreaInfo floor;
    Area3DTypeImp(GlobalWorksheet gws)
    {
        super(gws);

        // Perspective starts at 30, stored through the same setDistance call that setPerspective
        // uses.
        chart3D.setDistance((short)30);
    }

    public boolean is3D()
    {
        return true;
    }

    public byte getType()
    {
        // Type code 11, compared with 10 for the 2D area type.
        return 11;
    }

    public void setFloorInfo(ChartFloorInfo floor)
    {
        // These casts accept only this package's implementations: any other ChartFloorInfo,
        // ChartWallInfo, SeriesAxisInfo or TitleInfo throws ClassCastException, while null is
        // stored as is.
        this.floor=(AreaInfo)floor;
    }

    public void setSeriesAxis(SeriesAxisInfo axis)
    {
        this.seriesAxis=(SeriesAxisInfoImp)axis;
    }

    public void setSeriesAxisTitle(TitleInfo title)
    {
        this.seriesAxisTitle=(TitleInfoImp)title;
    }

    public void setWallInfo(ChartWallInfo wall)
    {
        this.wall=(AreaInfo)wall;
    }

    public SeriesAxisInfoImp getSeriesAxis()
    {
        return seriesAxis;
    }

    public TitleInfoImp getSeriesAxisTitle()
    {
        return seriesAxisTitle;
    }

    public Chart3D get3DInfo()
    {
        return chart3D;
    }

    public void setRotation(short rotation)
    {
        chart3D.setRotation(rotation);
    }

    public void setElevation(short elevation)
    {
        chart3D.setElevation(elevation);
    }

    public void setDepth(short percentage)
    {
        chart3D.setDepth(percentage);
    }

    public void setGap(short gap)
    {
        chart3D.setGap(gap);
    }

    public void setHeight(short percentage)
    {
        chart3D.setHeight(percentage);
    }

    public AreaInfo getFloor()
    {
        return floor;
    }

    public AreaInfo getWall()
    {
        return wall;
    }

    public void setPerspective(short value)
    {
        chart3D.setDistance(value);
    }
}
