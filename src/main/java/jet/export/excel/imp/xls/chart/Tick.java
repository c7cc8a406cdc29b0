/*
 * Holds one tick record of 30 payload bytes and moves it to and from a RandomAccessStream in a
 * fixed field order. The flags int packs AUTOCOLOR, AUTOBG, AUTOROT and a rotation field under
 * mask 0x1C. It is edited by the is/set pairs, setRot, setTextOrder, setRotation and setColor. The
 * GlobalWorksheet constructor starts with automatic colour and rotation and with black's colour
 * index, and setColor later uses the same worksheet to turn a colour into colorIndex.
 */
package jet.export.excel.imp.xls.chart;

import java.awt.Color;
import java.io.IOException;

import jet.export.excel.imp.xls.Biff;
import jet.export.excel.imp.xls.GlobalWorksheet;

import util.RandomAccessStream;

public class Tick extends Biff {
	public static final byte NONE = 0;
	public static final byte INSIDE = 1;
	public static final byte OUTSIDE = 2;
	public static final byte CROSS = 3;
	public static final byte SHOWNONE = 0;
	public static final byte LOWAREA = 1;
	public static final byte HIGHAREA = 2;
	public static final byte NEXTAXIS = 3;
	public static final byte TRANSPARENT = 1;
	public static final byte OPAQUE = 2;
	public static final short AUTOCOLOR = 1;
	public static final short AUTOBG = 2;
	public static final short DEFAULT = (short) -29;
	public static final short NOROTATION = 0;
	public static final short UPRIGHT = 4;
	public static final short ROT90COUNTERCLOCK = 8;
	public static final short ROT90CLOCK = 12;
	public static final short AUTOROT = 32;
	public static final int TEX_ORDER_DEFAULT = 0x3F;
	public static final int TEX_ORDER_LEFT_RIGHT = 0x403F;
	public static final int TEX_ORDER_RIGHT_LEFT = 0x803F;

	/**
	 * These defaults stay in place under the empty and GlobalWorksheet constructors until input or
	 * a setter replaces them.
	 */
	byte tickMajor = OUTSIDE;
	byte tickMinor = NONE;
	byte tlt = CROSS;
	byte bgMode = TRANSPARENT;
	int color;
	int flags;
	short colorIndex;
	short rotation;
	private GlobalWorksheet worksheet;

	public Tick() {
		// The payload is 4 single bytes, the 4-byte color, four zero ints (16) and three shorts
		// (6), giving 30.
		length = 30;
	}

	public Tick(byte tickMajor, byte tickMinor, byte tlt, byte bgMode, int color, short flags,
			short colorIndex, short rotation) {
		this.tickMajor = tickMajor;
		this.tickMinor = tickMinor;
		this.tlt = tlt;
		this.bgMode = bgMode;
		this.color = color;
		this.flags = flags;
		this.colorIndex = colorIndex;
		this.rotation = rotation;
		length = 30;
	}

	public Tick(GlobalWorksheet worksheet) {
		this.worksheet = worksheet;
		length = 30;
		setAutoColor(true);
		setAutoRot(true);
		color = 0;
		colorIndex = worksheet.getColorIndex(Color.black);
	}

	@Override
	public final int opcode() {
		return 0x101E;
	}

	@Override
	public int output(RandomAccessStream data) throws IOException {
		super.output(data);
		data.writeByte(tickMajor);
		data.writeByte(tickMinor);
		data.writeByte(tlt);
		data.writeByte(bgMode);
		writeInt(data, color);
		// Four zero ints sit between color and flags; input reads and discards the same 16 bytes,
		// which keeps the two methods in step.
		writeInt(data, 0);
		writeInt(data, 0);
		writeInt(data, 0);
		writeInt(data, 0);
		writeShort(data, flags);
		writeShort(data, colorIndex);
		writeShort(data, rotation);
		// Returns 30 + 4 = 34.
		return length + 4;
	}

	@Override
	public void input(RandomAccessStream data) throws IOException {
		tickMajor = data.readByte();
		tickMinor = data.readByte();
		tlt = data.readByte();
		bgMode = data.readByte();
		color = readInt(data);
		readInt(data);
		readInt(data);
		readInt(data);
		readInt(data);
		flags = readIntWithShortFormat(data);
		colorIndex = readShort(data);
		rotation = readShort(data);
	}

	/**
	 * @param tickMajor
	 *            The tickMajor to set.
	 */
	public void setTickMajor(byte tickMajor) {
		this.tickMajor = tickMajor;
	}

	/**
	 * @return Returns the tickMajor.
	 */
	public byte getTickMajor() {
		return tickMajor;
	}

	/**
	 * @param tickMinor
	 *            The tickMinor to set.
	 */
	public void setTickMinor(byte tickMinor) {
		this.tickMinor = tickMinor;
	}

	/**
	 * @return Returns the tickMinor.
	 */
	public byte getTickMinor() {
		return tickMinor;
	}

	/**
	 * @param tlt
	 *            The tlt to set.
	 */
	public void setTlt(byte tlt) {
		this.tlt = tlt;
	}

	/**
	 * @return Returns the tlt.
	 */
	public byte getTlt() {
		return tlt;
	}

	/**
	 * @param bgMode
	 *            The bgMode to set.
	 */
	public void setBgMode(byte bgMode) {
		this.bgMode = bgMode;
	}

	/**
	 * @return Returns the bgMode.
	 */
	public byte getBgMode() {
		return bgMode;
	}

	/**
	 * @param rotation
	 *            The rotation to set.
	 */
	public void setRotation(short rotation) {
		this.rotation = rotation;
		// Clears AUTOROT, so after an explicit rotation isAutoRot returns false.
		setAutoRot(false);
	}

	/**
	 * @return Returns the rotation.
	 */
	public short getRotation() {
		return rotation;
	}

	public boolean isAutoColor() {
		return (flags & AUTOCOLOR) == AUTOCOLOR;
	}

	private void setAutoColor(boolean flag) {
		flags = flag ? flags | AUTOCOLOR : flags & ~AUTOCOLOR;
	}

	public boolean isAutoBg() {
		return (flags & AUTOBG) == AUTOBG;
	}

	public void setAutoBg(boolean flag) {
		flags = flag ? flags | AUTOBG : flags & ~AUTOBG;
	}

	public void setRot(short rot) {
		// Clears bits 0x04 to 0x10 before ORing rot in, so rot should be one of the pre-shifted
		// values 0, 4, 8 or 12; getRot returns them in that shifted form.
		flags = (short) (flags & ~0x1C);
		flags = (short) (flags | rot);
	}

	public short getRot() {
		return (short)(flags & 0x1C);
	}

	public boolean isAutoRot() {
		return (flags & AUTOROT) == AUTOROT;
	}

	private void setAutoRot(boolean flag) {
		flags = flag ? flags | AUTOROT : flags & ~AUTOROT;
	}

	public void setTextOrder(int textOrder) {
		// This only ORs textOrder in and never clears a bit; TEX_ORDER_LEFT_RIGHT (0x403F)
		// therefore also sets bits 0x01 to 0x20, which turns on AUTOCOLOR, AUTOBG, AUTOROT and all
		// three rotation bits.
		flags |= textOrder;
	}

	/**
	 * @param color
	 *            The color to set.
	 */
	public void setColor(int color) {
		// A zero color means automatic, which sets AUTOCOLOR and leaves the previous color and
		// colorIndex as they were. Any other value is stored, mapped to colorIndex through
		// worksheet, and clears AUTOCOLOR.
		if (color != 0) {
			this.color = color;
			colorIndex = (short)worksheet.getColorIndex(color);
			setAutoColor(false);
		} else
			setAutoColor(true);
	}
}
