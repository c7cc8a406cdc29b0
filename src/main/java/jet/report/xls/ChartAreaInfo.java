/*
 * Chart area settings held in memory: a border style, a flags word with separate bits for
 * automatic size and automatic position, and the line and area format objects. It only stores
 * values; nothing here reads or writes records.
 */
package jet.report.xls;

public class ChartAreaInfo {

    public static final short REGULARBORDER = 0x0;
    public static final short SHADOWBORDER = 0x4;

    private static final short AUTO_SIZE_FLAG = 0x1;
    private static final short AUTO_POSITION_FLAG = 0x2;


    /**
     * Expected values are REGULARBORDER (0) or SHADOWBORDER (4), though setBorder accepts any
     * short.
     */
    short border;//0-reguler border;4-drop shadow
    short flags;//auto flags : 0-not automatic,1-automatic size,2-automatic position

    LineFormatInfo borderFormat;
    AreaFormatInfo areaFormat;


    public ChartAreaInfo() {
        border = REGULARBORDER;
        flags = 0x0;
    }


    public ChartAreaInfo(LineFormatInfo line, AreaFormatInfo area) {
        this();
        borderFormat = line;
        areaFormat = area;
    }


    //边框显示样式
    public short getBorder() {
        return border;
    }


    //设定边框显示样式
    public void setBorder(short type) {
        border = type;
    }


    public boolean isAutoSize() {
        return (flags & AUTO_SIZE_FLAG) == 0x1;
    }


    public void setAutoSize(boolean autoSize) {
        // Each setter changes only its own bit: flags 0x2 with setAutoSize(true) becomes 0x3, and
        // setAutoSize(false) on 0x3 gives 0x2.
        flags = (short) (autoSize ? flags | AUTO_SIZE_FLAG
                : flags & ~AUTO_SIZE_FLAG);
    }


    public boolean isAutoPosition() {
        return (flags & AUTO_POSITION_FLAG) == 0x2;
    }


    public void setAutoPosition(boolean autoPos) {
        flags = (short) (autoPos ? flags | AUTO_POSITION_FLAG
                : flags & ~AUTO_POSITION_FLAG);
    }


    public void setBorderFormat(LineFormatInfo format) {
        this.borderFormat = format;
    }


    public LineFormatInfo getBorderFormat() {
        return borderFormat;
    }


    public void setAreaFormat(AreaFormatInfo format) {
        this.areaFormat = format;
    }


    public AreaFormatInfo getAreaFormat() {
        return areaFormat;
    }
}
