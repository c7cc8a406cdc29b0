/*
 * A two-dimensional area chart type that owns one Area record and configures it from a numeric
 * subtype.
 */
package jet.export.excel.imp.xls.chartInfo;

import jet.export.excel.api.chart.AreaType;
import jet.export.excel.imp.xls.GlobalWorksheet;
import jet.export.excel.imp.xls.chart.Area;
import jet.report.xls.Biff;

class AreaTypeImp extends Type1V implements AreaType
{
    private Area area=new Area();
    AreaTypeImp(GlobalWorksheet gws)
    {
        super(gws);
    }

    public Biff getChartType()
    {
        return area;
    }

    public boolean is3D()
    {
        return false;
    }

    public void setSubType(byte type)
    {
        // Subtype 2 stacks the series; 6 stacks them and also sets F100. Other values change
        // nothing, and flags set by an earlier call are never cleared.
        if(type==2) {
            area.setIsStacked(true);
        }
        else if(type==6) {
            area.setIsF100(true);
            area.setIsStacked(true);
        }
    }

    public byte getType()
    {
        return 10;
    }
}
