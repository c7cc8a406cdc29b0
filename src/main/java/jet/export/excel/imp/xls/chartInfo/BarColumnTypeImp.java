/*
 * A two-dimensional bar or column chart type built around one Bar record, whose bar flag the
 * constructor fixes.
 */
package jet.export.excel.imp.xls.chartInfo;

import jet.export.excel.api.chart.BarColumnType;
import jet.export.excel.imp.xls.GlobalWorksheet;
import jet.export.excel.imp.xls.chart.Bar;
import jet.report.xls.Biff;

class BarColumnTypeImp extends Type1V implements BarColumnType
{
    protected Bar bar=new Bar();

    BarColumnTypeImp(boolean b,GlobalWorksheet gws)
    {
        super(gws);
        bar.setIsBar(b);
    }

    public Biff getChartType()
    {
        return bar;
    }

    public boolean is3D()
    {
        return false;
    }

    public void setGapWidth(int width)
    {
        // The int is narrowed to short, so values beyond 32767 wrap.
        bar.setGap((short)width);
    }

    public void setSubType(byte type)
    {
        // Both stacked subtypes also set overlap to -100. Other values leave the record unchanged.
        if(type==2) {
            bar.setIsStacked(true);
            bar.setOverLap((short)(-100));
        }
        else if(type==6) {
            bar.setIsF100(true);
            bar.setIsStacked(true);
            bar.setOverLap((short)(-100));
        }
    }

    public byte getType()
    {
        return 5;
    }

    public boolean isBar()
    {
        return bar.isBar();
    }
}
