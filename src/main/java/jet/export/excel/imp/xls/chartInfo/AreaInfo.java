/*
 * Area formatting shared by the chart area, plot area, floor and wall, adding a border option and
 * a round-corner flag to RectInfoImp.
 */
package jet.export.excel.imp.xls.chartInfo;

import jet.export.excel.api.chart.ChartAreaInfo;
import jet.export.excel.api.chart.ChartFloorInfo;
import jet.export.excel.api.chart.ChartPlotAreaInfo;
import jet.export.excel.api.chart.ChartWallInfo;
import jet.export.excel.imp.xls.GlobalWorksheet;

public class AreaInfo extends RectInfoImp implements ChartAreaInfo,ChartPlotAreaInfo,ChartFloorInfo,ChartWallInfo
{
    /**
     * Holds 4 when a shadow is requested and 0 otherwise; setIsShadow is the only method that
     * changes it.
     */
    private short borderOption;
    private boolean roundCorner=false;

    AreaInfo(GlobalWorksheet gws)
    {
        super(gws);

        this.borderOption=0 ;
    }

    public void setIsRoundCorner(boolean round)
    {
        this.roundCorner=round;
    }

    protected boolean isRound()
    {
        return roundCorner;
    }

    protected short getBorderOption()
    {
        return borderOption;
    }

    public void setIsShadow(boolean is)
    {
        if(is) {
            this.borderOption=4;
        }
        else {
            this.borderOption=0;
        }
    }

    public void setPosition(double x0,double y0,double x1,double y1)
    {
    }
}
