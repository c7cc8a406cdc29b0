package jet.export.excel.imp.xls.chart;

import java.awt.Color;

import jet.export.excel.imp.xls.Biff;
import jet.export.excel.imp.xls.GlobalWorksheet;

import util.RandomAccessStream;

public class LineFormat extends Biff {
    public static final short AUTOFORMAT = (short) 1;
    /**
     * Bit 2 has the value 4; isDrawTick compares against that.
     */
    public static final short DRAWTICK = (short) (1 << 2);
    /**
     * Bit 3; it is only ever set through setAutoColor.
     */
    private static final short AUTOCOLOR = (short) (1 << 3);

    public static final short PATTERN_SOLID = (short) 0;
    public static final short PATTERN_DASH = (short) 1;
    public static final short PATTERN_DOT = (short) 2;
    public static final short PATTERN_DASH_DOT = (short) 3;
    public static final short PATTERN_DASHDOT_DOT = (short) 4;
    public static final short PATTERN_NONE = (short) 5;
    public static final short PATTERN_DARKGRAYPATTERN = (short) 6;
    public static final short PATTERN_MEDIUMGRAYPATTERN = (short) 7;
    public static final short PATTERN_LIGHTGRAYPATTERN = (short) 8;

    /**
     * Hairline is -1, so weights are signed and lie in the range -1 to 2.
     */
    public static final short WEIGHT_HAIRLINE = (short) -1;
    public static final short WEIGHT_NARROW =  (short) 0;
    public static final short WEIGHT_MEDIUM = (short) 1;
    public static final short WEIGHT_WIDE = (short) 2;

    short pattern;
    short weight;
    short flags;
    short colorIndex;
    int colorRgb;

    public LineFormat() {
        // One int and four shorts: 4 + 8 = 12.
        length = 12;
    }

    /**
     * Sets the colorIndex attribute of the LineFormat object
     *
     * @param colorIndex The new colorIndex value
     */
    public void setColorIndex(short colorIndex) {
        this.colorIndex = colorIndex;
    }

    /**
     * Sets the colorRgb attribute of the LineFormat object
     *
     * @param colorRgb The new colorRgb value
     */
    public void setColorRgb(int colorRgb) {
        this.colorRgb = colorRgb;
    }

    public LineFormat(int colorRgb, short pattern, short weight, short flags, short colorIndex) {
        this.colorRgb = colorRgb;
        this.pattern = pattern;
        this.weight = weight;
        this.flags = flags;
        this.colorIndex = colorIndex;
        length = 12;
    }
    
    public LineFormat(Color color, byte lineStyle, int lineWeight, GlobalWorksheet glb) {
        // flags is not set here, so it stays 0 until setAutoColor is called.
        this.colorRgb = (jet.export.excel.imp.xls.Tool.getColorRGB(color));
        this.pattern = (short) lineStyle;
        colorIndex = glb.getColorIndex(color);
        // Maps a numeric width to a weight: below 10 gives hairline, 10 to 19 narrow, 20 to 35
        // medium and above 35 wide. For example, 25 gives WEIGHT_MEDIUM.
        weight = (lineWeight < 20 ? (lineWeight < 10 ? WEIGHT_HAIRLINE : WEIGHT_NARROW) : (lineWeight > 35 ? WEIGHT_WIDE : WEIGHT_MEDIUM));
        length = 12;
    }

    @Override
    public final int opcode() {
        return 4103;
    }

    @Override
    public int output(RandomAccessStream mem) throws java.io.IOException {
         super.output(mem);
         // A colorRgb of -1 is written as 0, and the field keeps 0 after output.
         if(colorRgb == -1) colorRgb = 0;
         // The RGB int comes first in the body, ahead of the four shorts.
         writeInt(mem, colorRgb);
         writeShort(mem, pattern);
         writeShort(mem, weight);
         writeShort(mem, flags);
         writeShort(mem, colorIndex);
         return length + 4;
    }

    @Override
    public void input(RandomAccessStream mem) throws java.io.IOException {
         colorRgb = readInt(mem);
         pattern = readShort(mem);
         weight = readShort(mem);
         flags = readShort(mem);
         colorIndex = readShort(mem);
    }

    /**
     * Sets the pattern attribute of the LineFormat object
     *
     * @param pattern The new pattern value
     */
    public void setPattern(short pattern)
    {
        this.pattern = pattern;
    }

    /**
     * Gets the pattern attribute of the LineFormat object
     *
     * @return The pattern value
     */
    public short getPattern()
    {
        return pattern;
    }

    /**
     * Sets the weight attribute of the LineFormat object
     *
     * @param weight The new weight value
     */
    public void setWeight(short weight)
    {
        this.weight = weight;
    }

    /**
     * Gets the weight attribute of the LineFormat object
     *
     * @return The weight value
     */
    public short getWeight()
    {
        return weight;
    }

    

    public boolean isAutoFormat() {
        return (flags & AUTOFORMAT) == 1;
    }

    public boolean isDrawTick() {
        return (flags & DRAWTICK) == 4;
    }

    public void setAutoColor(boolean value) {
        // Clearing the bit leaves the other flags untouched.
        flags = (short) (value ? flags | AUTOCOLOR : flags & ~AUTOCOLOR);
    }

}
