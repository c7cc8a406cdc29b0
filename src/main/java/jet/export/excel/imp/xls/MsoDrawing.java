/*
 * Writes and reads a drawing record made of a shape data short array, an optional picture path
 * block, an optional hyperlink body, an anchor block of cell and offset positions, and trailing
 * extra bytes. Constructors take the anchor from a LocInfo and compute length. For picture objects
 * they also patch length-derived entries inside shapeData, and setHLink repeats this after growing
 * length.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;

import jet.export.excel.api.LocInfo;
import jet.report.xls.PicPath;

import util.RandomAccessStream;

/**
 * MSODRAWING record of a chart, shape or picture object.
 */
class MsoDrawing extends Biff {

	/**
	 * These are the objType values; only PICOBJ sets flags to 0x02 and patches the length-derived
	 * shapeData entries.
	 */
	public final static int CHARTOBJ = 1;
	public final static int SHAPEOBJ = 2;
	public final static int PICOBJ = 3;
	short[] shapeData;
	PicPath picPath;
	byte[] extraData;

	short flags;
	short left;
	short leftOffset;
	short right;
	short rightOffset;
	short topOffset;
	short bottomOffset;
	int top;
	int bottom;

	int objType;
	HLink hLink;
	boolean hasHyperLink;
	boolean hasExtraRecord = false;

	public MsoDrawing() {
	}

	public MsoDrawing(short[] shapeData, byte[] extraData) {
		this.shapeData = shapeData;
		this.extraData = extraData;
		picPath = new PicPath();
		hLink = new HLink();
	}

	/**
	 * Sets objType to CHARTOBJ and leaves picPath and hLink null; for example, 10 shape shorts and
	 * 8 extra bytes give a length of 20 + 8 + 16 = 44.
	 */
	public MsoDrawing(short[] shapeData, byte[] extraData, LocInfo locInfo) {
		this.shapeData = shapeData;
		this.extraData = extraData;
		this.setLocation(locInfo);
		objType = CHARTOBJ;
		length = shapeData.length * 2 + extraData.length + 16;
	}

	public MsoDrawing(short[] shapeData, byte[] extraData, LocInfo locInfo,
			PicPath picPath, int objType, HLink hLink) {
		this(shapeData, extraData, locInfo);
		this.picPath = picPath;
		this.objType = objType;
		this.hLink = hLink;
		// The link length is added to picPath.size before length is computed from
		// picPath.getDataLength().
		picPath.dataLength += hLink.length;
		// Example: a 53-short PICOBJ shape with no extra bytes and a picture data length of 100
		// gives length 106 + 0 + 100 + 26 = 232, so shapeData[2] = 224, shapeData[14] = 200 and
		// shapeData[42] = 144.
		length = shapeData.length * 2 + extraData.length + picPath.getDataLength() + 26;
		if (hLink != null) {
			hasHyperLink = true;
		}
		if (objType == PICOBJ) {
			flags = 0x02;
			shapeData[2] = (short) (length - 8);
			if (shapeData.length == 53) {
				shapeData[14] = (short) (length - 32);
				shapeData[42] = (short) (length - 88);
			}
		}
	}

	public MsoDrawing(short[] shapeData, byte[] extraData, LocInfo locInfo,
			PicPath picPath, int objType) {
		// This is the same layout without a hyperlink; hasHyperLink stays false, so output writes
		// no link body.
		this(shapeData, extraData, locInfo);
		this.picPath = picPath;
		this.objType = objType;
		length = shapeData.length * 2 + extraData.length + picPath.getDataLength() + 26;
		if (objType == PICOBJ) {
			flags = 0x02;
			shapeData[2] = (short) (length - 8);
			if (shapeData.length == 53) {
				shapeData[14] = (short) (length - 32);
				shapeData[42] = (short) (length - 88);
			}
		}
	}

	public final int opcode() {
		return 0xEC;
	}

	public int output(RandomAccessStream output) throws IOException {
		super.output(output);

		writeShortArray(output, shapeData);

		if (picPath != null) {
			picPath.write(output, this);
		}

		if (hasHyperLink) {
			hLink.writeBody(output);
		}

		// The anchor block is a zero short, the 0xF010 tag, a 0x12 count and a fill short,
		// followed by flags and the left, top, right and bottom cell and offset pairs.
		writeShort(output, (short) 0);// cb ID
		writeShort(output, (short) 0xF010);
		writeShort(output, (short) 0x12); // cb len
		writeShort(output, (short) 0); // fill
		writeShort(output, flags);
		writeShort(output, left);
		writeShort(output, leftOffset);
		writeShort(output, top);
		writeShort(output, topOffset);
		writeShort(output, right);
		writeShort(output, rightOffset);
		writeShort(output, bottom);
		writeShort(output, bottomOffset);

		output.writeByteArray(extraData);

		// The returned count is recomputed from the current array sizes rather than taken from
		// length, and hLink.length is added whenever hLink is non-null, whatever hasHyperLink
		// says.
		int tmp;
		if (picPath == null) {
			tmp = shapeData.length * 2 + extraData.length + 16 + 4;
		} else {
			tmp = shapeData.length * 2 + extraData.length + picPath.getDataLength() + 26
					+ 4;
		}
		return tmp + ((hLink == null) ? 0 : hLink.length);
	}

	public void input(RandomAccessStream stream) throws IOException {
		int i;
		// shapeData, extraData and picPath must already be allocated, as the two-argument
		// constructor does: shapeData is filled in place and extraData is read at its existing
		// length.
		for (i = 0; i < shapeData.length; i++) {
			shapeData[i] = readShort(stream);
		}

		i = shapeData.length;
		// The shape shorts decide what follows. A last value of 0x93 means no link. A value of
		// 0x22 nine shorts from the end means no link but an extra record. Anything else means a
		// link body follows the picture path.
		if (shapeData[i - 1] == 0x93) {
			hasHyperLink = false;
		} else if (shapeData[i - 9] == 0x22) {
			hasHyperLink = false;
			hasExtraRecord = true;
		} else {
			hasHyperLink = true;
		}
		picPath.read(stream, this, shapeData[shapeData.length - 1]);

		if (hasHyperLink) {
			hLink.readBody(stream);
		}

		// header of the anchor data, not kept
		readLong(stream);

		flags = readShort(stream);
		left = readShort(stream);
		leftOffset = readShort(stream);
		top = readIntWithShortFormat(stream);
		topOffset = readShort(stream);
		right = readShort(stream);
		rightOffset = readShort(stream);
		bottom = readIntWithShortFormat(stream);
		bottomOffset = readShort(stream);

		extraData = stream.readByteArray(extraData.length);
	}

	public void setMsoDw1(short[] shapeData) {
		this.shapeData = shapeData;
	}

	public short[] getMsoDw1() {
		return this.shapeData;
	}

	/**
	 * Copies the anchor cells and the scaled offsets from the given location.
	 */
	void setLocation(LocInfo locInfo) {
		// Only LocInfoImp is accepted; its scaled offsets fall back to the raw offset when the
		// matching scale is zero, and the column anchors are narrowed to short.
		LocInfoImp obj = (LocInfoImp) locInfo;
		left = (short) obj.getLeft();
		leftOffset = obj.scaledLeftOffset();
		right = (short) obj.getRight();
		rightOffset = obj.scaledRightOffset();
		top = obj.getTop();
		topOffset = obj.scaledTopOffset();
		bottom = obj.getBottom();
		bottomOffset = obj.scaledBottomOffset();
	}

	public void setLeft(short left) {
		this.left = left;
	}

	public short getLeft() {
		return this.left;
	}

	public void setLeftOffset(short leftOffset) {
		this.leftOffset = leftOffset;
	}

	public short getLeftOffset() {
		return this.leftOffset;
	}

	public void setRight(short right) {
		this.right = right;
	}

	public short getRight() {
		return this.right;
	}

	public void setRightOffset(short rightOffset) {
		this.rightOffset = rightOffset;
	}

	public short getRightOffset() {
		return this.rightOffset;
	}

	public void setTop(int top) {
		this.top = top;
	}

	public int getTop() {
		return this.top;
	}

	public void setTopOffset(short topOffset) {
		this.topOffset = topOffset;
	}

	public short getTopOffset() {
		return this.topOffset;
	}

	public void setBottom(int bottom) {
		this.bottom = bottom;
	}

	public int getBottom() {
		return this.bottom;
	}

	public void setBottomOffset(short bottomOffset) {
		this.bottomOffset = bottomOffset;
	}

	public short getBottomOffset() {
		return this.bottomOffset;
	}

	public void setHLink(HLink hLink) {
		this.hLink = hLink;
		// The link length is added to both length and the picture data length, and each call adds
		// it again; a length of 232 with a 40-byte link becomes 272, so a PICOBJ gets shapeData[2]
		// = 264.
		length += hLink.length;
		picPath.dataLength += hLink.length;
		hasHyperLink = true;
		if (objType == PICOBJ) {
			shapeData[2] = (short) (length - 8);
			if (shapeData.length == 53) {
				shapeData[14] = (short) (length - 32);
				shapeData[42] = (short) (length - 88);
			}
		}
	}
}
