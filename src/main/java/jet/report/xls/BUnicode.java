/*
 * Holds a string as a char array plus a flags byte, and writes or reads it as a length field (one
 * byte when compactLength, otherwise a short written through Biff), then the flags byte, then the
 * characters, one byte each or two bytes low byte first when bit 0x01 is set. For strings that
 * must be split across records, computeLayout fills blockSizes, blockCount, fitsInRecord and
 * continueOffset, and output then writes each chunk behind a CONTINUE header and flushes the
 * buffer to outputStream or randomFile. input does the reverse and pulls further chunks from
 * randomFile.
 */
package jet.report.xls;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Vector;

import util.RandomAccessStream;

public class BUnicode implements DataConstants {

	boolean compactLength;
	byte flags;
	char[] chars;

	public BUnicode(boolean compact) {
		compactLength = compact;
	}

	public BUnicode(String s) {
		chars = new char[s.length()];
		s.getChars(0, chars.length, chars, 0);
	}

	public BUnicode(String s, boolean compact) {
		this (s);
		compactLength = compact;
	}

	public BUnicode(char[] s) {
		chars = s;
	}

	public BUnicode(char[] s, boolean compact) {
		chars = s;
		compactLength = compact;
	}

	public void setHighByte(boolean highbyte) {
		flags = (byte)(highbyte ? flags | 0x01 : flags & 0xfe);
	}

	public boolean hasHighByte() {
		return ((flags & 0x01) == 0x01);
	}

	public void setExtSt(boolean extst) {
		flags = (byte)(extst ? flags | 0x04 : flags & 0xfb);
	}

	public boolean hasExtSt() {
		return ((flags & 0x04) == 0x04);
	}

	public void setRichSt(boolean richst) {
		flags = (byte)(richst ? flags | 0x08 : flags & 0xf7);
	}

	public boolean hasRichSt() {
		return ((flags & 0x08) == 0x08);
	}

	/**
	 * Counts the length field, the flags byte and the character bytes; e.g. 5 chars with bit 0x01
	 * and compactLength gives 10 + 2 = 12, and without either gives 5 + 3 = 8.
	 */
	public int getLength() {
		return 	compactLength ? ((flags & 0x01) == 0x01 ? chars.length * 2 : chars.length) +
									  2 : ((flags & 0x01) == 0x01 ? chars.length * 2 : chars.length) +
									  3;
	}
	
	boolean fitsInRecord;
	int[] blockSizes;
	int blockCount;
	int continueOffset;
	OutputStream outputStream;
	RandomAccessFile randomFile;

	/**
	 * Without a layout everything goes into the current buffer unflushed; with one, _pos tracks
	 * the byte offset into the character data, and each chunk is flushed and the buffer rewound to
	 * 0 so the next chunk starts empty.
	 */
	public int output(RandomAccessStream rawbyte, Biff biff) throws IOException {
		int len;
		if (blockSizes == null) {
			len = writeHeader(rawbyte, biff, chars.length);
			len += writeChars(rawbyte, 0, (flags & 0x01) == 0x01 ? chars.length * 2 : chars.length);			
		}
		else {
			int _pos = blockSizes[0] - 1;
			if (fitsInRecord) {
				len = writeHeader(rawbyte, biff, chars.length);				
				len += writeChars(rawbyte, 0, _pos);
				if (outputStream != null)
					rawbyte.write(rawbyte.getPointer(), outputStream);
				else
					rawbyte.write(rawbyte.getPointer(), randomFile);
				rawbyte.seek(0);
			}
			else {
				// When the string starts in a new record, the CONTINUE length covers the length
				// field, flags byte and first chunk, unless a single-block string has a
				// continueOffset set by another string's computeLayout.
				len = writeContinueHeader(rawbyte, biff, continueOffset != 0 && blockCount == 1 ? continueOffset : blockSizes[0] + (compactLength ? 1 : 2));
				len += writeHeader(rawbyte, biff, chars.length);				
				len += writeChars(rawbyte, 0, _pos);
				if (outputStream != null)
					rawbyte.write(rawbyte.getPointer(), outputStream);
				else
					rawbyte.write(rawbyte.getPointer(), randomFile);
				rawbyte.seek(0);
			}
			if (blockCount > 1) {
				// Runs blockCount - 2 times; each middle record holds blockSizes[2] - 1 data bytes
				// plus its repeated flags byte.
				for (int i=1; i<blockCount-1; i++) {
					len += writeContinueHeader(rawbyte, biff, blockSizes[2]);
					len += writeChars(rawbyte, _pos, _pos+blockSizes[2]-1);
					if (outputStream != null)
						rawbyte.write(rawbyte.getPointer(), outputStream);
					else
						rawbyte.write(rawbyte.getPointer(), randomFile);
					rawbyte.seek(0);
					_pos += blockSizes[2] - 1;
				}
				len += writeContinueHeader(rawbyte, biff, continueOffset == 0 ? blockSizes[1] : continueOffset);
				len += writeChars(rawbyte, _pos, _pos+blockSizes[1]-1);
				if (outputStream != null)
					rawbyte.write(rawbyte.getPointer(), outputStream);
				else
					rawbyte.write(rawbyte.getPointer(), randomFile);
				rawbyte.seek(0);
			}
		}
		return len; 
	}
	
	int writeHeader(RandomAccessStream rawbyte, Biff biff, int chatLen) throws IOException {
		if (compactLength) {
			rawbyte.writeByte((byte) chatLen);
			return 1;
		}
		else {
			biff.writeShort(rawbyte, (short) chatLen);
			return 2;
		}
	}

	// writes a CONTINUE record header (record id 0x3C) with the given length
	int writeContinueHeader(RandomAccessStream rawbyte, Biff biff, int len) throws IOException {
		biff.writeShort(rawbyte, (short) 60);
		biff.writeShort(rawbyte, (short) len);
		return 4;
	}

	/**
	 * from and to are byte offsets into the encoded data; in two-byte mode they are halved into
	 * char indices, so from 0 to 6 writes chars 0 to 2 as 6 bytes and returns 7 with the flags
	 * byte.
	 */
	int writeChars(RandomAccessStream rawbyte, int from, int to) throws IOException {
		int len = 0;
		rawbyte.writeByte(flags);
		byte[] bytes = new byte[to - from];
		int k=0;
		if ((flags & 0x01) == 0x01) {
			for (int i = from/2; i < to/2; i++) {
				bytes[k++] = (byte) chars[i];
				bytes[k++] = (byte) (chars[i] >> 8);
			}
		}
		else {
			for (int i = from; i < to; i++)
				bytes[k++] = (byte)(chars[i] & 0xff);
		}
		rawbyte.writeByteArray(bytes);
		len += to - from;
		return len + 1;
	}
	
	public void input(RandomAccessStream rawbyte, Biff biff) throws IOException {
		int len = 0;
		short chatLen = compactLength ? (short) rawbyte.readByte() : biff.readShort(rawbyte);
		flags = rawbyte.readByte();
		chars = new char[chatLen];
		int count = (flags & 0x01) == 0x01 ? chatLen * 2 : (int) chatLen; 
		// 8224 is the maximum data size of one record
		int rSize = 8224 - rawbyte.getPointer() - (compactLength ? 0 : 1); 
		if (count > rSize) {
			len += readChars(rawbyte, 0, rSize);
			while (len < count) {
				rawbyte.seek(0);
				// Each later chunk starts with a 4-byte record header whose second short is the
				// record length, followed by a repeated flags byte, so the data available is that
				// length minus 1.
				rawbyte.read(5, randomFile);
				biff.readShort(rawbyte);
				int _avSize = biff.readShort(rawbyte) - 1;
				rawbyte.readByte();
				rawbyte.seek(0);
				rawbyte.read(_avSize, randomFile);
				len += readChars(rawbyte, (flags & 0x01) == 0x01 ? len/2 : len, _avSize);
			}
		}
		else
			readChars(rawbyte, 0, count);
	}

	/**
	 * dest is a char index and len a byte count; in two-byte mode each pair of bytes is joined low
	 * byte first, and the byte count is returned so input can add it to its running total.
	 */
	int readChars(RandomAccessStream rawbyte, int dest, int len) throws IOException {
		byte[] bytes = new byte[len];
		byte[] _bytes = rawbyte.readByteArray(len);
		if ((flags & 0x01) == 0x01) 
			for (int i = 0; i < len/2; i++) {
				chars[dest] = (char)(_bytes[i*2] & 0xff);
				chars[dest++] += (char)((_bytes[i*2+1] & 0xff) << 8);
			}
		else 
			for (int i = 0; i < len; i++)
				chars[dest++] = (char)(_bytes[i] & 0xff);
		return len;
	}
	
	/**
	 * size is the room left in the current record and position feeds the continueOffset stored in
	 * sst; the returned value is the total bytes output will write, CONTINUE headers included.
	 */
	int computeLayout(BUnicode sst, int position, int size) {
		continueOffset = 0;
		int totalLen = getLength();
		Vector blocks = new Vector();
		blockSizes = new int[3];
		int csize = 8224 - ((flags & 0x01) == 0x01 ? 2 : 1);
		// Without room for the length field plus the flags byte the whole string moves to a new
		// record; e.g. a non-compact 10-char single-byte string (totalLen 13) gives blockSizes[0]
		// = 11, blockCount 1, and a result of 11 + 4 + 2 = 17.
		if (size < (compactLength ? 1 : 2) + 1) {
			fitsInRecord = false;
			if (totalLen <= 8224) {
				blockSizes[0] = totalLen - (compactLength ? 1 : 2);
				blockSizes[1] = 0;
				blockCount = 1;
			}
			else {
				blockSizes[0] = 8224 - (compactLength ? 1 : 2) - ((flags & 0x01) == 0x01 ? 0x01 : 0);
				int temp = totalLen - (blockSizes[0] + (compactLength ? 1 : 2));
				blockCount = temp / csize + (temp % csize == 0 ? 0 : 1) + 1;
				blockSizes[2] = 8224 - ((flags & 0x01) == 0x01 ? 0x01 : 0);
				blockSizes[1] = temp - (blockSizes[2]- 1) * (blockCount - 2) + 1;
			}
            if (sst != null) sst.continueOffset = position - 4;
		}
		else {
			fitsInRecord = true;
			if (flags == 0) {
				blockSizes[0] = size - (compactLength ? 1 : 2);
			}
			else 
				blockSizes[0] = size - (compactLength ? 1 : 2) - ((size - (compactLength ? 1 : 2) + 1) % 2 == 0 ? 0 : 1);
			int temp = totalLen - blockSizes[0] - (compactLength ? 1 : 2);
			blockCount = temp / csize + (temp % csize == 0 ? 0 : 1) + 1;
			blockSizes[2] = 8224 - ((flags & 0x01) == 0x01 ? 0x01 : 0);
			blockSizes[1] = temp - (blockSizes[2]- 1) * (blockCount - 2) + 1;
            if (sst != null) sst.continueOffset = position - 4 + blockSizes[0] + (compactLength ? 1 : 2); 
		}		
		return blockSizes[0] + (fitsInRecord ? (compactLength ? 1 : 2) : 4 + (compactLength ? 1 : 2))
				 + blockSizes[1] + (blockSizes[1] == 0 ? 0 : 4) 
				 + (blockSizes[2] + 4) * (blockCount > 1 ? blockCount - 2 : 0);
	}

	public String toString() {
		return new String(chars);
	}

	/**
	 * The copy keeps the compactLength and flags values but shares the same chars array rather
	 * than copying it, and it has no layout state.
	 */
	BUnicode copy() {
		BUnicode sst = new BUnicode(compactLength);
		sst.flags = flags;
		sst.chars = chars;
		return sst;
	}
}
