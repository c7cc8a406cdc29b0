/*
 * Plain holder for how a chart axis is drawn: its line format, label font, tick mark type, tick
 * count and whether labels are shown. tickType takes the NONE, INSIDE, OUTSIDE or CROSS values,
 * where CROSS (3) is the INSIDE and OUTSIDE bits combined.
 */
package jet.report.xls;

public class AxisInfo
{
    public static final byte NONE = 0;
    public static final byte INSIDE = 0x1;
    public static final byte OUTSIDE = 0x2;
    public static final byte CROSS = 0x3;
    LineFormatInfo axisLine;
    FontInfo labelInfo;
    byte tickType;
    short nTick;
    boolean showLabel;
    /**
     * Leaves every field at its Java default: null formats, tick type 0 (NONE), zero ticks and
     * labels hidden.
     */
    public AxisInfo()
    {
    }
    public AxisInfo(LineFormatInfo axisLine, FontInfo labelInfo, byte tickType, short nTick,boolean showLabel)
    {
        this.axisLine = axisLine;
        this.labelInfo = labelInfo;
        this.tickType = tickType;
        this.nTick = nTick;
        this.showLabel = showLabel;
    }
    public void setAxisLine(LineFormatInfo info)
    {
        axisLine = info;
    }
    public LineFormatInfo getAxisLine()
    {
        return axisLine;
    }
    public void setLabelInfo(FontInfo labelInfo)
    {
        this.labelInfo = labelInfo;
    }
    public FontInfo getLabelInfo()
    {
        return labelInfo;
    }
    public void setTickType(byte tickType)
    {
        this.tickType = tickType;
    }
    public byte getTickType()
    {
        return tickType;
    }
    public void setNTick(short nTick)
    {
        this.nTick = nTick;
    }
    public short getNTick()
    {
        return nTick;
    }
    public void setShowLabel(boolean showLabel)
    {
        this.showLabel  = showLabel;
    }
    public boolean getShowLabel()
    {
        return this.showLabel;
    }
}
