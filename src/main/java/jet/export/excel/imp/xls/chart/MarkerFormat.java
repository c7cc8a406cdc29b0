/*
 * Describes a marker with foreground, background and border RGB ints, a type short, a flag word
 * and two color index shorts, packed into a 20-byte body. The Color-based constructor turns colors
 * into RGB ints and worksheet color indexes. When a color is null, it falls back to index 77 or 78
 * and sets NOFORE or NOBACK. Output and input use the same field order: foreRgb, backRgb, type,
 * flags, foreIndex, backIndex, borderRgb.
 */
package jet.export.excel.imp.xls.chart;

import java.awt.Color;

import jet.export.excel.imp.xls.Biff;
import jet.export.excel.imp.xls.GlobalWorksheet;

import util.RandomAccessStream;

public class MarkerFormat extends Biff {
    public static final short NONE = (short) 0;
    public static final short SQUARE = (short) 1;
    public static final short DIAMOND = (short) 2;
    public static final short TRIANGLE = (short) 3;
    public static final short X = (short) 4;
    public static final short STAR = (short) 5;
    public static final short DOWJONES = (short) 6;
    public static final short DEVIATION = (short) 7;
    public static final short CIRCLE = (short) 8;
    public static final short PLUSSIGN = (short) 9;

    public static final short AUTOCOLOR = (short) 1;
    public static final short NOBACK = (short) 16;
    public static final short NOFORE = (short) 32;

    int foreRgb;
    int backRgb;
    int borderRgb;

    short markerType;
    short flags;
    short foreIndex;
    short backIndex;

    public MarkerFormat() {
        // Three ints and four shorts give 12 + 8 = 20 bytes.
        length = 20;
    }

    public MarkerFormat(int foreRgb, int backRgb, short markerType, short flags, short foreIndex, short backIndex, int bordColorRgb) {
        this.foreRgb = foreRgb;
        this.backRgb = backRgb;
        this.markerType = markerType;
        this.flags = flags;
        // An index of -1 becomes 77 for the foreground and 78 for the background; other values
        // pass through unchanged.
        this.foreIndex = (short) (foreIndex == -1 ? 77 : foreIndex);
        this.backIndex = (short) (backIndex == -1 ? 78 : backIndex);
        this.borderRgb = bordColorRgb;
        length = 20;
    }
    
    public MarkerFormat(short markerType, Color foreColor, Color backColor, int bordColorRgb, GlobalWorksheet worksheet) {
        // The worksheet is consulted only for a non-null color, so with both colors null it is
        // never touched.
        if(foreColor != null) {
            this.foreRgb = (jet.export.excel.imp.xls.Tool.getColorRGB(foreColor));
            foreIndex = worksheet.getColorIndex(foreColor);
        } else {
            foreIndex = 77; // system window text color
            // Leaves foreRgb at 0 and marks the foreground as absent with the NOFORE bit.
            setNofore(true);
        }
        
        if(backColor != null) {
            this.backRgb = (jet.export.excel.imp.xls.Tool.getColorRGB(backColor));
            backIndex = worksheet.getColorIndex(backColor);
        } else {
            backIndex = 78; // system window background color
            setNoback(true);
        }
        
        // Passes through setType, which takes a byte, so the short is narrowed and widened back;
        // the type constants 0 to 9 come through unchanged.
        setType((byte) markerType);
        this.borderRgb = bordColorRgb;
        length = 20;        
    }
    
    @Override
    public final int opcode() {
        return 4105;
    }

    @Override
    public int output(RandomAccessStream mem) throws java.io.IOException {
        super.output(mem);
        writeInt(mem, foreRgb);
        writeInt(mem, backRgb);
        writeShort(mem, markerType);
        writeShort(mem, flags);
        writeShort(mem, foreIndex);
        writeShort(mem, backIndex);
        // borderRgb comes last in the body, after the two index shorts rather than beside the
        // other RGB values.
        writeInt(mem, borderRgb);

        return length + 4;
    }

    @Override
    public void input(RandomAccessStream mem) throws java.io.IOException {
        foreRgb = readInt(mem);
        backRgb = readInt(mem);
        markerType = readShort(mem);
        flags = readShort(mem);
        foreIndex = readShort(mem);
        backIndex = readShort(mem);
        borderRgb = readInt(mem);
    }

    public void setType(byte type) {
        markerType = (short) type;
    }

    public short getType() {
        return markerType;
    }
    
    public boolean isAutoColor() {
        return (flags & AUTOCOLOR) == 1;
    }

    public void setAutoColor(boolean value) {
        // Touches only its own bit; for example, flags 48 with true becomes 49.
        flags = (short) (value ? flags | AUTOCOLOR : flags & ~AUTOCOLOR);
    }

    public boolean isNoback() {
        return (flags & NOBACK) == 16;
    }

    public void setNoback(boolean value) {
        flags = (short) (value ? flags | NOBACK : flags & ~NOBACK);
    }

    public boolean isNofore() {
        return (flags & NOFORE) == 32;
    }

    public void setNofore(boolean value) {
        flags = (short) (value ? flags | NOFORE : flags & ~NOFORE);
    }

}
