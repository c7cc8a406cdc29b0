/*
 * Holds a chart legend's settings: a rectangle, a placement code from the byte constants, option
 * flags, a font and a background area. They are set through the constructor or the setters and
 * read back by the getters, and nothing here checks or converts them.
 */
package jet.report.xls;

/**
 * Position, size, placement, font and background area of a chart's legend.
 */
public class LegendInfo {
    public static final byte BOTTOM = 0;
    public static final byte CORNER = 1;
    public static final byte TOP = 2;
    public static final byte RIGHT = 3;
    public static final byte LEFT = 4;
    /**
     * The legend stands where x, y, width and height put it.
     */
    public static final byte NOT_DOCKED = 7;

    int x;
    int y;
    int width;
    int height;
    /**
     * A legend made without arguments is placed on the right.
     */
    byte type = RIGHT;
    short flags;
    FontInfo fontInfo;
    ChartAreaInfo legendArea;

    public LegendInfo() {
    }

    /**
     * The rectangle and type are kept as passed; type is not checked against the placement
     * constants.
     */
    public LegendInfo(int _x, int _y, int _w, int _h, byte type, FontInfo fontInfo,
                      ChartAreaInfo legendArea) {
        x = _x;
        y = _y;
        width = _w;
        height = _h;
        this.type = type;
        this.fontInfo = fontInfo;
        this.legendArea = legendArea;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public byte getType() {
        return type;
    }

    public void setFlags(short flags) {
        this.flags = flags;
    }

    public short getFlags() {
        return flags;
    }

    public void setFontInfo(FontInfo fontInfo) {
        this.fontInfo = fontInfo;
    }

    public FontInfo getFontInfo() {
        return fontInfo;
    }

    public void setLegendArea(ChartAreaInfo legendArea) {
        this.legendArea = legendArea;
    }

    public ChartAreaInfo getLegendArea() {
        return legendArea;
    }
}
