/*
 * Serialises a record made of a run of 6-byte entries built from fillData and three fixed shorts.
 * These are followed by a block holding the 17-byte header, caller-supplied extra bytes and a
 * null-terminated UTF-16LE string. The three-argument constructor works out dataSize and length
 * from these parts. output writes the fixed prefix and the entries, then hands the block to
 * _output, and _input parses that block back into extraBytes and text.
 */
package jet.export.excel.imp.xls.chart;

import java.io.IOException;

import util.RandomAccessStream;

public class TextureDescribe extends GelFrame {
	byte[] header = new byte[] { 8, (byte)108, 98, 115, (byte)223, 112, (byte)176, (byte)197, (byte)146, (byte)253, (byte)177, (byte)172, (byte)251, 91, 102,
			(byte)237, (byte)255 };
	int extraLength;
	byte[] extraBytes;
	char[] text;

	public TextureDescribe(int[] fillData) {
		this.fillData = fillData;
	}

	public TextureDescribe(int[] fillData, byte[] extraBytes, String text) {
		this.fillData = fillData;
		this.extraBytes = extraBytes;
		this.text = new char[text.length()];
		text.getChars(0, this.text.length, this.text, 0);
		extraLength = extraBytes.length + header.length;
		// Sizes are 6 per fillData entry, 6 for the three fixed shorts, 8 for _output's two ints,
		// extraLength, and two bytes per char plus the terminator; 3 entries, 4 extra bytes and
		// "ab" give 18+6+8+21+6 = 59.
		dataSize = fillData.length * 6 + 6 + 8 + extraLength + (this.text.length + 1) * 2;
		length = dataSize + 8;
	}

	@Override
	public int output(RandomAccessStream data) throws IOException {
		writeShort(data, (short) opcode());
		writeShort(data, (short) 0x2020); 
		writeShort(data, (short) 0x1e3); 
		writeShort(data, (short) 0xf00b); 
		writeInt(data, dataSize);
		for (int i = 0; i < fillData.length; i++) {
			// Entries 6, 7 and 23 get 0xC000 added to their id, so i = 6 writes 0xC186 while i = 2
			// writes 0x182.
			if (i == 6 || i == 7 || i == 23)
				writeShort(data, (short) (0xC180 + i));
			else
				writeShort(data, (short) (0x180 + i));
			writeInt(data, fillData[i]);
		}
		writeShort(data, (short) 0x1BF); 
		writeShort(data, (short) 0x1C); 
		writeShort(data, (short) 0x1F); 
		_output(data);
		// length + 4 equals dataSize + 12, which is the four shorts and the dataSize int written
		// above plus the payload.
		return length + 4;
	}

	@Override
	int _output(RandomAccessStream data) throws IOException {
		writeInt(data, 0xF01D46A0);
		writeInt(data, extraLength);
		data.writeByteArray(header);
		data.writeByteArray(extraBytes);
		// text as UTF-16LE with a trailing null character
		byte[] bytes = new byte[text.length * 2 + 2];
		int k = 0;
		for (int i = 0; i < text.length; i++) {
			bytes[k++] = (byte) text[i];
			bytes[k++] = (byte) (text[i] >> 8);
		}
		data.writeByteArray(bytes);
		return 8 + header.length + extraBytes.length + bytes.length;
	}

	@Override
	void _input(RandomAccessStream data) throws IOException {
		readInt(data);
		extraLength = readInt(data);
		data.readByteArray(17);
		extraBytes = data.readByteArray(extraLength - 17);
		// This assumes a fixed 0xbc bytes come before the text. text is allocated here to hold
		// every decoded char.
		int len = dataSize - extraLength - 0xbc;
		byte[] bytes = data.readByteArray(len);
		text = new char[len / 2];
		int k = 0;
		for (int i = 0; i < len / 2; i++) {
			text[k] = (char) (bytes[i * 2] & 0xff);
			text[k++] += (bytes[i * 2 + 1] & 0xff) << 8;
		}
	}
}
