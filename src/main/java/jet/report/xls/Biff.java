/*
 * Abstract base for binary spreadsheet records, each framed as a 4-byte header (16-bit type code,
 * then 16-bit payload length) followed by the payload. Subclasses supply opcode(), set the length
 * field to their payload size, and override output to call this class's output for the header
 * before writing their fields. They override input to read the same fields back in the same order.
 * The shared helpers write and read integers little-endian, low byte first, one byte at a time
 * through the stream's writeByte and readByte.
 */
package jet.report.xls;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import util.RandomAccessStream;

/**
 * Biff记录基类。
 */
public abstract class Biff implements DataConstants {

    //Words record types
    public static final int FTEND = 0;
    public static final int FORMULA = 6;
    public static final int FTCF = 7;
    public static final int FTPIOGRBIT = 8;
    public static final int EOF = 0xa;

    public static final int CALCCOUNT = 0xc;
    public static final int CALCMODE = 0xd;
    public static final int PRECISION = 0xe;
    public static final int REFMODE = 0xf;
    public static final int DELTA = 0x10;
    public static final int ITERATION = 0x11;
    public static final int PROTECT = 0x12;
    public static final int PASSWORD = 0x13;
    public static final int HEADER = 0x14;
    public static final int FOOTER = 0x15;
    /**
     * FTCMO has the same value 0x15 as FOOTER, so the code alone does not tell these two apart and
     * a switch over these constants cannot list both as separate cases.
     */
    public static final int FTCMO = 0x15;
    public static final int EXTERNCOUNT = 0x16;
    public static final int EXTERNSHEET = 0x17;
    public static final int NAME = 0x18;
    public static final int WINDOWPROTECT = 0x19;
    public static final int VERTICALPAGEBREAKS = 0x1a;
    public static final int HORIZONTALPAGEBREAKS = 0x1b;
    public static final int NOTE = 0x1c;
    public static final int SELECTION = 0x1d;
    public static final int DATE1904 = 0x22;
    public static final int LEFTMARGIN = 0x26;
    public static final int RIGHTMARGIN = 0x27;
    public static final int TOPMARGIN = 0x28;
    public static final int BOTTOMMARGIN = 0x29;
    public static final int PRINTHEADERS = 0x2a;
    public static final int PRINTGRIDLINES = 0x2b;
    public static final int FILEPASS = 0x2f;
    public static final int BFONT = 0x31;
    public static final int UNKNOWN = 0x33;
    public static final int CONTINUE = 0x3c;
    public static final int WINDOW1 = 0x3d;
    public static final int BACKUP = 0x40;
    public static final int PANE = 0x41;
    public static final int CODEPAGE = 0x42;

    public static final int PLS = 0x4d;
    public static final int DCON = 0x50;
    public static final int DCONREF = 0x51;
    public static final int DCONNAME = 0x52;
    public static final int DEFCOLWIDTH = 0x55;
    public static final int WRITEACCESS = 0x5c;
    public static final int OBJ = 0x5d;
    public static final int SAVERECALC = 0x5f;
    public static final int COLINFO = 0x7d;
    public static final int RK = 0x7e;
    public static final int GUTS = 0x80;
    public static final int WSBOOL = 0x81;
    public static final int GRIDSET = 0x82;
    public static final int HCENTER = 0x83;
    public static final int VCENTER = 0x84;
    public static final int BOUNDSHEET = 0x85;
    public static final int COUNTRY = 0x8c;
    public static final int HIDEOBJ = 0x8d;
    public static final int PALETTE = 0x92;
    public static final int FNGROUPCOUNT = 0x9c;
    public static final int SCL = 0xa0;
    public static final int SETUP = 0xa1;
    public static final int MMS = 0xc1;
    public static final int DBCELL = 0xd7;
    public static final int BOOKBOOL = 0xda;
    public static final int XF = 0xe0;
    public static final int INTERFACEHDR = 0xe1;
    public static final int INTERFACEEND = 0xe2;
    public static final int MERGECELLS = 0xe5;
    public static final int MSODRAWINGGROUP = 0xeb;
    public static final int MSODRAWING = 0xec;
    public static final int MSODRAWINGSELECTION = 0xed;
    public static final int MSODRAWINGUNKNOWN = 0xef;
    public static final int SST = 0xfc;
    public static final int LABELSST = 0xfd;
    public static final int EXTSST = 0xff;
    public static final int TABID = 0x13d;
    public static final int USESELFS = 0x160;
    public static final int DSF = 0x161;
    public static final int SUPBOOK = 0x1ae;
    public static final int PROT4REV = 0x1af;
    public static final int REFRESHALL = 0x1b7;
    public static final int HLINK = 0x1b8;
    public static final int PROT4REVPASS = 0x1bc;
    public static final int UNKNOWN10 = 0x1c1;
    public static final int DIMENSIONS = 0x200;
    public static final int BLANK = 0x201;
    public static final int INTEGER = 0x202;
    public static final int NUMBER = 0x203;
    public static final int LABEL = 0x204;
    public static final int BOOLERR = 0x205;
    public static final int STRING = 0x207;
    public static final int ROW = 0x208;
    public static final int INDEX = 0x20b;
    public static final int DEFROWHEIGHT = 0x225;
    public static final int TABLE = 0x236;
    public static final int WINDOW2 = 0x23e;
    public static final int STYLE = 0x293;
    public static final int FORMAT = 0x41e;
    public static final int TIP = 0x800;
    public static final int BOF = 0x809;
    public static final int UNKNOWN2 = 0x850;
    public static final int UNKNOWN3 = 0x852;
    public static final int UNKNOWN4 = 0x853;
    public static final int UNKNOWN5 = 0x856;
    public static final int UNKNOWN6 = 0x851;
    public static final int UNKNOWN7 = 0x854;
    public static final int UNKNOWN8 = 0x855;
    public static final int UNKNOWN9 = 0x857;
    public static final int CHARTDATALABELEXT = 0x86b;


    //Chart record types
    public static final int UNITS = 0x1001;
    /**
     * Chart record codes sit in the 0x1000 range, apart from the sheet and cell codes above.
     */
    public static final int CHART = 0x1002;
    public static final int SERIES = 0x1003;
    public static final int DATAFORMAT = 0x1006;
    public static final int LINEFORMAT = 0x1007;
    public static final int MARKERFORMAT = 0x1009;
    public static final int AREAFORMAT = 0x100a;
    public static final int PIEFORMAT = 0x100b;
    public static final int ATTACHEDLABEL = 0x100c;
    public static final int SERIESTEXT = 0x100d;
    public static final int CHARTFORMAT = 0x1014;
    public static final int LEGEND = 0x1015;
    public static final int BAR = 0x1017;
    public static final int LINE = 0x1018;
    public static final int PIE = 0x1019;
    public static final int AREA = 0x101a;
    public static final int SCATTER = 0x101b;
    public static final int CHARTLINE = 0x101c;
    public static final int AXIS = 0x101d;
    public static final int TICK = 0x101e;
    public static final int VALUERANGE = 0x101f;
    public static final int CATERRANGE = 0x1020;
    public static final int AXISLINEFORMAT = 0x1021;
    public static final int DEFTEXT = 0x1024;
    public static final int TEXT = 0x1025;
    public static final int FONTX = 0x1026;
    public static final int OBJECTLINK = 0x1027;
    public static final int FRAME = 0x1032;
    public static final int BEGIN = 0x1033;
    public static final int END = 0x1034;
    public static final int PLOTAREA = 0x1035;
    public static final int CHART3D = 0x103a;
    public static final int DROPBAR = 0x103d;
    public static final int RADAR = 0x103e;
    public static final int SURFACE = 0x103f;
    public static final int RADARAREA = 0x1040;
    public static final int AXISPARENT = 0x1041;
    public static final int LEGENDDXN = 0x1043;
    public static final int SHTPROPS = 0x1044;
    public static final int SERTOCRT = 0x1045;
    public static final int AXESUSED = 0x1046;
    public static final int IFMT = 0x104e;
    public static final int POS = 0x104f;
    public static final int AI = 0x1051;
    public static final int SERFORMAT = 0x105d;
    public static final int UNKNOWN1 = 0x105f;
    public static final int FBI = 0x1060;
    public static final int BOPPOP = 0x1061;
    public static final int AXCEXT = 0x1062;
    public static final int PLOTGROWTH = 0x1064;
    public static final int SIINDEX = 0x1065;
    public static final int GELFRAME = 0x1066;

    /**
     * Payload size in bytes, not counting the 4-byte header; subclass constructors set it, and
     * output writes only its low 16 bits.
     */
    public int length;


    /**
     * Record type code that output writes first in the header; each subclass returns one of the
     * constants above.
     */
    abstract public int opcode();


    /**
     * Total bytes the record takes in the stream: payload plus the 4 header bytes, e.g. a length
     * of 6 gives 10.
     */
    public int getLength() {
        return length + 4;
    }


    /**
     * Writes only the header and returns the full record size. No payload is written here, so
     * subclasses call it first and then append exactly length bytes, or the next record's header
     * would be read at the wrong offset.
     */
    public int output(RandomAccessStream os) throws IOException {
        writeShort(os, (short) opcode());
        writeShort(os, (short) length);
        return length + 4;
    }


    /**
     * Empty by default. No header is read here, so subclasses that override it expect the stream
     * to already stand at the first payload byte.
     */
    public void input(RandomAccessStream is) throws IOException {
    }


    /**
     * Little-endian, low byte first: 0x0809 is written as 09 then 08. The mask after each shift
     * selects one byte of the value.
     */
    public void writeShort(RandomAccessStream os, short s)
            throws IOException {
        os.writeByte((byte) ((s >>> 0) & 0xff));
        os.writeByte((byte) ((s >>> 8) & 0xff));
    }


    /**
     * Same byte order as the short version, but it takes an int and writes only its low 16 bits:
     * 70000 (0x11170) becomes 70 11 and the 0x1 above is dropped.
     */
    public void writeShort(RandomAccessStream os, int i)
            throws IOException {
        os.writeByte((byte) ((i >>> 0) & 0xff));
        os.writeByte((byte) ((i >>> 8) & 0xff));
    }


    /**
     * Four bytes, lowest first: 0x600 is written as 00 06 00 00.
     */
    public void writeInt(RandomAccessStream os, int i)
            throws IOException {
        os.writeByte((byte) ((i >>> 0) & 0xff));
        os.writeByte((byte) ((i >>> 8) & 0xff));
        os.writeByte((byte) ((i >>> 16) & 0xff));
        os.writeByte((byte) ((i >>> 24) & 0xff));
    }


    /**
     * Eight bytes, lowest first; narrowing each shifted long to int is enough because only its low
     * 8 bits are kept.
     */
    public void writeLong(RandomAccessStream os, long l)
            throws IOException {
        os.writeByte((byte) ((int) (l >>> 0) & 0xff));
        os.writeByte((byte) ((int) (l >>> 8) & 0xff));
        os.writeByte((byte) ((int) (l >>> 16) & 0xff));
        os.writeByte((byte) ((int) (l >>> 24) & 0xff));
        os.writeByte((byte) ((int) (l >>> 32) & 0xff));
        os.writeByte((byte) ((int) (l >>> 40) & 0xff));
        os.writeByte((byte) ((int) (l >>> 48) & 0xff));
        os.writeByte((byte) ((int) (l >>> 56) & 0xff));
    }


    //没有最高位区分的读取2个字节
    public int readIntWithShortFormat(RandomAccessStream is)
            throws IOException {
        // Builds the value in an int, so the two bytes read as unsigned 0 to 65535: bytes FF FF
        // give 65535, while readShort gives -1 for the same input.
        int d = 0;

        d += (is.readByte() & 0xff);
        d += ((is.readByte() & 0xff) << 8);

        return d;
    }


    public short readShort(RandomAccessStream is) throws IOException {
        // Each += narrows the sum back to short, so the second byte's top bit becomes the sign
        // bit: bytes 00 80 give -32768.
        short s = 0;

        s += (is.readByte() & 0xff);
        s += ((is.readByte() & 0xff) << 8);

        return s;
    }


    /**
     * Reads four bytes lowest first. Masking with 0xff stops a negative byte such as 0x80 (read as
     * -128) from sign-extending into the higher bits, and the fourth byte's top bit ends up as the
     * int's sign.
     */
    public int readInt(RandomAccessStream is) throws IOException {
        int i = 0;

        //低位向高位
        i += (is.readByte() & 0xff);
        i += ((is.readByte() & 0xff) << 8);
        i += ((is.readByte() & 0xff) << 16);
        i += ((is.readByte() & 0xff) << 24);

        return i;
    }


    public long readLong(RandomAccessStream is) throws IOException {
        // Masking with 0xffL turns each byte into a long before shifting. With an int the shift
        // count is taken mod 32, so << 32 would act as << 0 and the upper four bytes would land on
        // the lower ones.
        long l = 0l;

        l += (is.readByte() & 0xffL);
        l += ((is.readByte() & 0xffL) << 8);
        l += ((is.readByte() & 0xffL) << 16);
        l += ((is.readByte() & 0xffL) << 24);
        l += ((is.readByte() & 0xffL) << 32);
        l += ((is.readByte() & 0xffL) << 40);
        l += ((is.readByte() & 0xffL) << 48);
        l += ((is.readByte() & 0xffL) << 56);

        return l;
    }


    //encode的字节个数不要超过255
    byte[] encodeTruncatedBytes(String value, String encoding) {
        byte[] b = null;

        try {
            b = value.getBytes(encoding);
        } catch (UnsupportedEncodingException e) {
            b = value.getBytes();
        }

        // Cuts by bytes, not characters, keeping the first 255: a 300-byte encoding returns bytes
        // 0 to 254. Arrays of 255 bytes or fewer are returned as they are.
        if (b.length > 255) {
            byte[] nb = new byte[255];
            System.arraycopy(b, 0, nb, 0, 255);
            b = nb;
        }

        return b;
    }
}
