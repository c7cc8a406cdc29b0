/*
 * Describes a legend box as four ints for position and size, then a one-byte placement type, a
 * one-byte layout and a flag word, giving a 20-byte body. The three constructors chain, so every
 * instance starts with MEDIUM layout, NODOCK type and flags 3, unless the last constructor
 * overrides type and flags. Paired is/set methods read and toggle single flag bits.
 */
package jet.export.excel.imp.xls.chart;

import jet.export.excel.imp.xls.Biff;

import util.RandomAccessStream;

public class Legend extends Biff {
    /**
     * Values for legend.legendType
     */
    public static final byte BOTTOM = 0;
    public static final byte CORNER = 1;
    public static final byte TOP = 2;
    public static final byte RIGHT = 3;
    public static final byte LEFT = 4;
    public static final byte NODOCK = 7;

    /**
     * Values for legend.layout
     */
    public static final byte CLOSE = 0;
    public static final byte MEDIUM = 1;
    public static final byte OPEN = 2;

    /**
     * Values for legend.flags
     */
    public static final short AUTOPOSITION = (short) 1;
    public static final short AUTOSERIES = (short) 2;
    public static final short AUTOPOSX = (short) 4;
    public static final short AUTOPOSY = (short) 8;
    public static final short VERT = (short) 16;

    int x;
    int y;
    int width;
    int height;
    byte legendType = NODOCK; // the default type.
    byte layout;
    /**
     * The value 3 sets AUTOPOSITION and AUTOSERIES.
     */
    short flags = 3;

    public Legend() {
        layout = MEDIUM;
        // Four ints of 4 bytes, two single bytes and one short give 16 + 2 + 2 = 20.
        length = 20;
    }

    public Legend(int x, int y, int width, int height) {
        this();
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public Legend(int x, int y, int width, int height, byte legendType, short flags) {
        this(x, y, width, height);
        this.legendType = legendType;
        this.flags = flags;
    }

    @Override
    public final int opcode() {
        return 4117;
    }

    @Override
    public int output(RandomAccessStream mem) throws java.io.IOException {
         super.output(mem);
         writeInt(mem, x);
         writeInt(mem, y);
         writeInt(mem, width);
         writeInt(mem, height);
         // The type and layout are written as single bytes through the stream directly, not
         // through writeShort.
         mem.writeByte(legendType);
         mem.writeByte(layout);
         writeShort(mem, flags);
         return length + 4;
    }

    @Override
    public void input(RandomAccessStream mem) throws java.io.IOException {
         x = readInt(mem);
         y = readInt(mem);
         width = readInt(mem);
         height = readInt(mem);
         // Read as single bytes to match output; this order must stay in step with output, or
         // later fields shift.
         legendType = mem.readByte();
         layout = mem.readByte();
         flags =  readShort(mem);
    }

    /**
     * Sets the type attribute of the Legend object
     *
     * @param type The new type value
     */
    public void setType(byte type)
    {
        legendType = type;
    }

    /**
     * Gets the type attribute of the Legend object
     *
     * @return The type value
     */
    public byte getType()
    {
        return legendType;
    }

    public boolean isAutoPosition() {
        return (flags & AUTOPOSITION) == 1;
    }

    public void setAutoPosition(boolean value) {
        // Sets or clears only the AUTOPOSITION bit; for example, flags 3 with false becomes 2. The
        // short cast is needed because the bit operation yields an int.
        flags = (short) (value ? flags | AUTOPOSITION : flags & ~AUTOPOSITION);
    }

    public boolean isAutoSeries() {
        return (flags & AUTOSERIES) == 2;
    }

    public void setAutoSeries(boolean value) {
        flags = (short) (value ? flags | AUTOSERIES : flags & ~AUTOSERIES);
    }

    public boolean isAutoPosX() {
        // Each is-method compares the masked flags with the bit's own value, so the result depends
        // only on that bit.
        return (flags & AUTOPOSX) == 4;
    }

    public void setAutoPosX(boolean value) {
        flags = (short) (value ? flags | AUTOPOSX : flags & ~AUTOPOSX);
    }

    public boolean isAutoPosY() {
        return (flags & AUTOPOSY) == 8;
    }

    public void setAutoPosY(boolean value) {
        flags = (short) (value ? flags | AUTOPOSY : flags & ~AUTOPOSY);
    }

    public boolean isVert() {
        return (flags & VERT) == 16;
    }

    public void setVert(boolean value) {
        flags = (short) (value ? flags | VERT : flags & ~VERT);
    }
}
