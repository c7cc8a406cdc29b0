package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * The shape property table (OPT) of a drawing: the rest of its record header after the
 * version and instance short that ends the drawing's header, the properties as triples of
 * property id, low and high word of the value, and the data of the complex properties. A
 * picture's name is such data, written in 16-bit characters and filled with zeros up to the
 * size its property gives. The data of a hyperlink property follows the table and is written by
 * the drawing; dataLength, the table's record length, counts it once the drawing adds it.
 */
public class PicPath {
	static final short OPT = (short) 0xF00B;
	static final int COMPLEX = 0x8000;
	static final int HYPERLINK = 0x0382;

	short[] props;
	byte[] name;
	/**
	 * Record length of the table: the properties and the data of all complex properties.
	 */
	public int dataLength;

	public PicPath() {
		props = new short[0];
		name = new byte[0];
	}

	public PicPath(short[] props) {
		this(props, null);
	}

	public PicPath(short[] props, String picName) {
		this.props = props;
		int size = complexSize(props);
		if (size == 0 && picName != null) {
			// With no complex data size, the buffer holds the name and a 2-byte terminator: "Pic"
			// gives 8 bytes.
			size = (picName.length() + 1) * 2;
		}
		name = new byte[size];
		if (picName != null) {
			// The last 2 bytes are never filled, so they stay zero as the terminator. A name
			// longer than the buffer is cut off.
			for (int i = 0; i < picName.length() && i * 2 + 1 < size - 2; i++) {
				// Low byte first, then high byte, as UTF-16 little-endian.
				name[i * 2] = (byte) picName.charAt(i);
				name[i * 2 + 1] = (byte) (picName.charAt(i) >> 8);
			}
		}
		dataLength = props.length * 2 + name.length;
	}

	/**
	 * The bytes write puts out: the record type, the record length, the properties and the name.
	 */
	public int getDataLength() {
		// 6 bytes: 2 for the record type and 4 for the record length.
		return 6 + props.length * 2 + name.length;
	}

	// The data size of the complex properties other than the hyperlink, whose data the drawing
	// writes itself.
	static int complexSize(short[] props) {
		int size = 0;
		// Only whole triples count; a partial triple at the end is skipped.
		for (int i = 0; i + 2 < props.length; i += 3) {
			int id = props[i] & 0xFFFF;
			// Bit 0x8000 marks a complex property. The id is compared in its low 14 bits, so the
			// hyperlink is left out whatever its flag bits.
			if ((id & COMPLEX) != 0 && (id & 0x3FFF) != HYPERLINK) {
				// The low and high words make a 32-bit data size: 0x0010 and 0 give 16.
				size += (props[i + 1] & 0xFFFF) | ((props[i + 2] & 0xFFFF) << 16);
			}
		}
		return size;
	}

	public void write(RandomAccessStream out, Biff biff) throws IOException {
		biff.writeShort(out, OPT);
		// The header takes dataLength, not the sizes counted here, so hyperlink data the drawing
		// adds is counted.
		biff.writeInt(out, dataLength);
		for (int i = 0; i < props.length; i++) {
			biff.writeShort(out, props[i]);
		}
		out.writeByteArray(name);
	}

	/**
	 * Reads the table back. The number of properties is the instance of the version and instance
	 * short that ends the drawing's header, in the older layout as well; the hyperlink's data that
	 * may follow is left to the drawing.
	 */
	void read(RandomAccessStream in, MsoDrawing drawing, boolean hasLink, boolean legacyFormat)
			throws IOException {
		// msoDw1 must not be empty; its last element is the verInst passed on.
		read(in, drawing, drawing.msoDw1[drawing.msoDw1.length - 1]);
	}

	/**
	 * Reads the table back through the reader's record helpers; verInst is the version and
	 * instance short that ends the drawing's header.
	 */
	public void read(RandomAccessStream in, Biff reader, short verInst) throws IOException {
		// The record type is read past, not checked.
		reader.readShort(in);
		dataLength = reader.readInt(in);
		// The instance is the upper 12 bits of verInst, and each property takes three shorts:
		// 0x0033 gives 3 properties, 9 shorts.
		props = new short[((verInst & 0xFFFF) >> 4) * 3];
		for (int i = 0; i < props.length; i++) {
			props[i] = reader.readShort(in);
		}
		// The name data is as long as the complex sizes of the properties just read, not counting
		// a hyperlink's data.
		name = in.readByteArray(complexSize(props));
	}
}
