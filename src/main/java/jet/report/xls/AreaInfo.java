/*
 * Describes an area chart group by adding a style bit field to ChartTypeInfo: bit 1 marks stacked,
 * bits 1 and 2 together mark 100% stacked, and bit 4 marks a shadow.
 */
package jet.report.xls;

import jet.log.JRLogger;

public class AreaInfo extends ChartTypeInfo
{
    public static final short NORMAL = 0;
    public static final short STACKED = 0x1;
    public static final short F100STACKED = 0x3;
    short style;
    private static JRLogger logger = JRLogger.getLogger(AreaInfo.class.getName());

    public AreaInfo(short i,boolean flag,Info3D info3d,short style)
    {
        super(i,flag,info3d);
        this.style = style;
    }
    public int getChartType()
    {
        return 5;
    }
    public short getStyle()
    {
        return style;
    }
    public void setStyle(short aStyle)
    {
        this.style = aStyle;
    }
    public boolean hasShadow()
    {
        // A 3D chart reports no shadow, whatever bit 4 holds.
        return this.is3D?false:(style&4) == 4;
    }
    public void setHasShadow(boolean hasShadow)
    {
        // On a 3D chart the bit is still changed, and an error is only logged.
        style = (short)(hasShadow?style |4:style &~4);
        if(is3D)
            if(logger.isErrorEnabled())
                logger.error( "", 
                 new RuntimeException("the chart is 3D_Chart, and it can't be set shadow"));
    }
    int getFirstAxisSeriesNumber()
    {
        return getSeriesSize();
    }
}
