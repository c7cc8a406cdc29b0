/*
 * Holds one text record and moves it to and from a RandomAccessStream. Its 32-byte payload carries
 * two alignment bytes, a background mode, a colour, an x/y/width/height box, a flag word, a
 * rotation, dlp and a reserved short. output calls Biff's output and then writes each field in a
 * fixed order, and input reads the fields back in that same order, so the two methods must change
 * together. The flags short packs single-bit switches, each reached through its own is/set pair,
 * around a three-bit rotation field under mask 0x700 that setRot and getRot edit.
 */
package jet.export.excel.imp.xls.chart;

import java.io.IOException;

import jet.export.excel.imp.xls.Biff;

import util.RandomAccessStream;

public class Text extends Biff {
	public static final byte LEFT = 1;
	public static final byte CENTER = 2;
	public static final byte RIGHT = 3;
	public static final byte JUSTIFY = 4;
	
	public static final byte TOP = 1;
	public static final byte BOTTOM = 3;

	public static final short TRANSPARENT = 1;
	public static final short OPAQUE = 2;

	public static final short HORIZONTAL = 0;
	public static final short UP90 = 90;
	public static final short DOWN180 = 180;
	public static final short DOWN = 90;
	
	/**
	 * Single-bit masks in flags, each read and written by its own is/set pair; bits 0x100 to 0x400
	 * belong to the rotation field and are not touched by these pairs.
	 */
	public static final short AUTOCOLOR = 1;
	public static final short SHOWKEY = 2;
	public static final short SHOWVALUE = 4;
	public static final short VERT = 8;
	public static final short AUTOTEXT = 0x10;
	public static final short GENERATED = 0x20;
	public static final short DELETED = 0x40;
	public static final short AUTOMODE = 0x80;
	public static final short DEFAULT = (short)-1793;
	public static final short NOROTATION = 0;
	/**
	 * These rotation values are already shifted into bits 8 to 10 of flags, so they go straight
	 * into setRot and match what getRot returns.
	 */
	public static final short UPRIGHT = 0x100;
	public static final short ROT90COUNTERCLOCK = 0x200;
	public static final short ROT90CLOCK = 0x300;
	public static final short SHLABPCT = 0x800;
	public static final short SHOWPCT = 0x1000;
	public static final short SHOWBUBSIZE = 0x2000;
	public static final short SHOWLABEL = 0x4000;

	// dlp
	public static final short OUTSIDE = 1;
	public static final short INSIDE = 2;
	/**
	 * CENTER1, LEFT1 and RIGHT1 carry a 1 because CENTER, LEFT and RIGHT already name alignment
	 * constants in this class.
	 */
	public static final short CENTER1 = 3;
	public static final short AXIS = 4;
	public static final short ABOVE = 5;
	public static final short BELOW = 6;
	public static final short LEFT1 = 7;
	public static final short RIGHT1 = 8;
	public static final short AUTO = 9;
	public static final short MOVED = 10;

	byte haType;
	byte vaType;
	int textColor;
	int x;
	int y;
	int width;
	int height;
	short bgMode;
	short flags;
	short rotation;
	short dlp;
	short reserved;

	public Text() {
		// length is set even here, where every field stays zero for input to fill, so output after
		// input still reports 1+1+2+5*4+4*2 = 32 bytes.
		length = 0x20;
	}

	public Text(byte haType, byte vaType, short bgMode, int textColor, int x,
			int y, int width, int height, short flags, short rotation, short dlp, short reserved) {
		this.haType = haType;
		this.vaType = vaType;
		this.bgMode = bgMode;
		this.textColor = textColor;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.flags = flags;
		this.rotation = rotation;
		this.dlp = dlp;
		this.reserved = reserved;
		length = 0x20;
	}

	@Override
	public final int opcode() {
		return 0x1025;
	}

	@Override
	public int output(RandomAccessStream data) throws IOException {
		super.output(data);
		data.writeByte(haType);
		data.writeByte(vaType); 
		writeShort(data, bgMode);
		writeInt(data, textColor);
		writeInt(data, x);
		writeInt(data, y);
		writeInt(data, width);
		writeInt(data, height);
		writeShort(data, flags);
		writeShort(data, rotation);
		writeShort(data, dlp);
		writeShort(data, reserved);
		// Returns 0x20 + 4 = 36 for every Text, since length never changes after construction.
		return length + 4;
	}

	@Override
	public void input(RandomAccessStream data) throws IOException {
		// length is left alone here and keeps the 0x20 set by the constructor.
		haType = data.readByte();
		vaType = data.readByte();
		bgMode = readShort(data); 
		textColor = readInt(data);
		x = readInt(data);
		y = readInt(data);
		width = readInt(data);
		height = readInt(data);
		flags = readShort(data);
		rotation = readShort(data);
		dlp = readShort(data);
		reserved = readShort(data);
	}

	/**
	 * @param haType
	 *            The haType to set.
	 */
	public void setHAType(byte haType) {
		this.haType = haType;
	}

	/**
	 * @return Returns the haType.
	 */
	public byte getHAType() {
		return haType;
	}

	/**
	 * @param vaType
	 *            The vaType to set.
	 */
	public void setVAType(byte vaType) {
		this.vaType = vaType;
	}

	/**
	 * @return Returns the vaType.
	 */
	public byte getVAType() {
		return vaType;
	}

	/**
	 * @param bgMode
	 *            The bgMode to set.
	 */
	public void setBGMode(short bgMode) {
		this.bgMode = bgMode;
	}

	/**
	 * @return Returns the bgMode.
	 */
	public short getBGMode() {
		return bgMode;
	}

	public boolean isAutoColor() {
		return (flags & AUTOCOLOR) == AUTOCOLOR;
	}

	public void setAutoColor(boolean flag) {
		// The cast back to short is needed because Java widens the bitwise result to int; every
		// is/set pair below follows this pattern on its own bit.
		flags = flag ? (short)(flags | AUTOCOLOR) : (short)(flags & ~AUTOCOLOR);
	}

	public boolean isShowKey() {
		return (flags & SHOWKEY) == SHOWKEY;
	}

	public void setShowKey(boolean flag) {
		flags = flag ? (short)(flags | SHOWKEY) : (short)(flags & ~SHOWKEY);
	}

	public boolean isShowValue() {
		return (flags & SHOWVALUE) == SHOWVALUE;
	}

	public void setShowValue(boolean flag) {
		flags = flag ? (short)(flags | SHOWVALUE) : (short)(flags & ~SHOWVALUE);
	}

	public boolean isVert() {
		return (flags & VERT) == VERT;
	}

	public void setVert(boolean flag) {
		flags = flag ? (short)(flags | VERT) : (short)(flags & ~VERT);
	}

	public boolean isAutoText() {
		return (flags & AUTOTEXT) == AUTOTEXT;
	}

	public void setAutoText(boolean flag) {
		flags = flag ? (short)(flags | AUTOTEXT) : (short)(flags & ~AUTOTEXT);
	}

	public boolean isGenerated() {
		return (flags & GENERATED) == GENERATED;
	}

	public void setGenerated(boolean flag) {
		flags = flag ? (short)(flags | GENERATED) : (short)(flags & ~GENERATED);
	}

	public boolean isDeleted() {
		return (flags & DELETED) == DELETED;
	}

	public void setDeleted(boolean flag) {
		flags = flag ? (short)(flags | DELETED) : (short)(flags & ~DELETED);
	}

	public boolean isAutoMode() {
		return (flags & AUTOMODE) == AUTOMODE;
	}

	public void setAutoMode(boolean flag) {
		flags = flag ? (short)(flags | AUTOMODE) : (short)(flags & ~AUTOMODE);
	}

	public void setRot(short rot) {
		// Clearing bits 0x100 to 0x400 first keeps a previous rotation from mixing with the new
		// one; setRot(ROT90COUNTERCLOCK) after setRot(UPRIGHT) leaves 0x200, where ORing alone
		// would give 0x300.
		flags &= ~0x700; 
		flags |= rot;
	}

	public short getRot() {
		// The result keeps its shifted position, 0 to 0x700, so compare it with the rotation
		// constants above rather than with 0 to 3.
		return (short)(flags & 0x700);
	}

	public boolean isShLabPct() {
		return (flags & SHLABPCT) == SHLABPCT;
	}

	public void setShLabPct(boolean flag) {
		flags = flag ? (short)(flags | SHLABPCT) : (short)(flags & ~SHLABPCT);
	}

	public boolean isShowPct() {
		return (flags & SHOWPCT) == SHOWPCT;
	}

	public void setShowPct(boolean flag) {
		flags = flag ? (short)(flags | SHOWPCT) : (short)(flags & ~SHOWPCT);
	}

	public boolean isShowBubSize() {
		return (flags & SHOWBUBSIZE) == SHOWBUBSIZE;
	}

	public void setShowBubSize(boolean flag) {
		flags = flag ? (short)(flags | SHOWBUBSIZE) : (short)(flags & ~SHOWBUBSIZE);
	}

	public boolean isShowLabel() {
		return (flags & SHOWLABEL) == SHOWLABEL;
	}

	public void setShowLabel(boolean flag) {
		flags = flag ? (short)(flags | SHOWLABEL) : (short)(flags & ~SHOWLABEL);
	}

	/**
	 * @param dlp
	 *            The dlp to set.
	 */
	public void setDlp(short dlp) {
		// dlp is written as a short of its own, apart from flags, and takes the OUTSIDE to MOVED
		// values.
		this.dlp = dlp;
	}

	/**
	 * @return Returns the dlp.
	 */
	public short getDlp() {
		return dlp;
	}
}
