/*
 * Category axis settings: three bits of the inherited op word plus three intervals, each starting
 * at 1.
 */
package jet.export.excel.imp.xls.chartInfo;

import jet.export.excel.api.chart.CatAxisInfo;
import jet.export.excel.imp.xls.GlobalWorksheet;

class CatAxisInfoImp extends AxisInfoImp implements CatAxisInfo
{
    private static final short ON_TICK_MARK_FLAG=0x01;
    private static final short CROSS_MAX_FLAG=0x02;
    private static final short REVERSE_FLAG=0x04;
    private int yAxisCrossPosition=1;
    private int labelInterval=1;
    private int tickMarkInterval=1;

    CatAxisInfoImp(GlobalWorksheet gws)
    {
        super(gws);
        // This sets ON_TICK_MARK_FLAG, so a new axis starts with op equal to 0x01.
        setIsYAxisOnTickMark(false);
    }

    public void setIsYAxisCrossMax(boolean is)
    {

        op =(short)(is?op|CROSS_MAX_FLAG:op&(~CROSS_MAX_FLAG));
    }

    public void setIsYAxisOnTickMark(boolean is)
    {
        // the flag is set when the axis does not cross on a tick mark
        op =(short)(is?op&(~ON_TICK_MARK_FLAG):op|ON_TICK_MARK_FLAG);
    }

    public void setLabelInterval(int value)
    {
        // Values of 1 or less, or above 31999, are ignored and the earlier value is kept: once the
        // interval is raised to 5, a call with 1 leaves 5. The other two interval setters use the
        // same bounds, which keeps the short casts in the getters lossless.
        if(value<=1 ||value >31999)
            return ;
        labelInterval=value;
    }

    public void setIsReverseOrder(boolean is)
    {
        op =(short)(is?op|REVERSE_FLAG:op&(~REVERSE_FLAG));
    }

    short getLabelIntervalValue()
    {
        return (short)labelInterval;
    }

    public void setTickMarkInterval(int value)
    {
        if(value<=1||value>31999) {
            return ;
        }
        tickMarkInterval=value;
    }

    short getTickMarkIntervalValue()
    {
        return (short)tickMarkInterval;
    }

    public void setYAxisCrossPosition(int value)
    {
        if(value<=1||value>31999) {
            return ;
        }
        yAxisCrossPosition =value;
    }

    short getYAxisCrossPositionValue()
    {
        return (short)yAxisCrossPosition;
    }
}
