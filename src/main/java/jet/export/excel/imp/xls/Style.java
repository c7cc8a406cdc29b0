package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * 样式记录
 */
class Style extends Biff {
    short xfIndex;//the xf record index; bit 15 is set for builtin styles
    byte builtinId;//the builtin identifier for this style.
    byte level;//the outline level for builtin styles
    byte[] name;//the name of a user-defined style
    byte flags;

    public Style(short xfIndex, byte builtinId, byte level) {
        this.xfIndex = xfIndex;
        this.builtinId = builtinId;
        this.level = level;
    }

    public final int opcode() {
        return 0x293;
    }

    public int output(RandomAccessStream _out) throws IOException {
        super.output(_out);
        writeShort(_out, xfIndex);
        // Builtin styles add id and level bytes. User-defined ones add flags, the name length and
        // the name.
        if (getStyleKind() == 1) {
            _out.writeByte(builtinId);
            _out.writeByte(level);
        }
        if (getStyleKind() == 0) {
            _out.writeByte(flags);
            _out.writeByte((byte) ((name == null) ? 0 : name.length));
            _out.writeByteArray(name);
        }
        return length + 4;
    }

    public int getLength() {
        // Builtin is 2+1+1 = 4 bytes; user-defined is 3 plus the name bytes. output returns this
        // length, so getLength must run first.
        length = getStyleKind() == 1 ? 4 : (name == null ? 3
                : 3 + name.length);
        return length + 4;
    }

    /** 1 for builtin styles, 0 for user-defined styles */
    protected short getStyleKind() {
        // Sign extension does no harm here: 0x8000 masks to 0x8000, and shifting by 15 gives 1.
        return (short) ((xfIndex & 0x8000) >> 15);
    }
}
