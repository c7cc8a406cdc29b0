/*
 * A three-dimensional bar or column chart type. It keeps the Bar record of BarColumnTypeImp and
 * adds a Chart3D record, a floor, a wall, and a series axis with its title. The view setters
 * forward to the single Chart3D instance. Rotation and elevation are first limited when the
 * constructor's boolean marks the Bar record as a bar rather than a column.
 */
package jet.export.excel.imp.xls.chartInfo;

import jet.export.excel.api.chart.BarColumn3DType;
import jet.export.excel.api.chart.ChartFloorInfo;
import jet.export.excel.api.chart.ChartWallInfo;
import jet.export.excel.api.chart.SeriesAxisInfo;
import jet.export.excel.api.chart.TitleInfo;
import jet.export.excel.imp.xls.GlobalWorksheet;
import jet.export.excel.imp.xls.chart.Chart3D;

class BarColumn3DTypeImp extends BarColumnTypeImp implements BarColumn3DType,Type3D
{
    private Chart3D chart3D=new Chart3D();
    private TitleInfoImp seriesAxisTitle;
    private SeriesAxisInfoImp seriesAxis;
    private AreaInfo wall;
    private AreaInfo floor;
    BarColumn3DTypeImp(boolean b,GlobalWorksheet gws)
    {
        super(b,gws);
        // Perspective starts at 30 until setPerspective stores another value.
        chart3D.setDistance((short)30);
    }

    public boolean is3D()
    {
        return true;
    }

    public byte getType()
    {
        // Type code 6, compared with 5 for the 2D bar/column type.
        return 6;
    }

    public void setSubType(byte b)
    {
        // Subtype handling is the 2D one: 2 stacks, and 6 stacks with F100, both with overlap
        // -100.
        super.setSubType(b);
    }

    public void setFloorInfo(ChartFloorInfo floor)
    {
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
        // For bars only an upper limit applies: 60 becomes 44, and negative values pass through
        // unchanged.
        if(bar.isBar()&&rotation>44) {
            rotation=44;
        }
        chart3D.setRotation(rotation);
    }

    public void setElevation(short elevation)
    {
        // Bars keep elevation in 0..44, so 60 becomes 44 and -10 becomes 0. Columns pass any value
        // through.
        if(bar.isBar())
        {
            if(elevation>44) {
                elevation=44;
            }
            if(elevation<=0) {
                elevation=0;
            }
        }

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
