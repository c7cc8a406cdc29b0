/*
 * A bubble chart type, written as a Scatter record whose bubble flag the constructor sets.
 */
package jet.export.excel.imp.xls.chartInfo;

import jet.export.excel.api.chart.BubbleType;
import jet.export.excel.imp.xls.GlobalWorksheet;
import jet.report.xls.Biff;
import jet.report.xls.chart.Scatter;

class BubbleTypeImp extends Type3V implements BubbleType
{
    private Scatter scatter=new Scatter();

    BubbleTypeImp(GlobalWorksheet gws)
    {
        super(gws);
        scatter.setIsBubbles(true);
    }

    public Biff getChartType()
    {
        return scatter;
    }

    public boolean is3D()
    {
        return false;
    }

    public byte getType()
    {
        return 14;
    }

    public void setSizeRepresents(byte b)
    {
        // The byte is sign-extended to short, so negative codes stay negative.
        scatter.setBubbleSize((short)b);
    }
}
