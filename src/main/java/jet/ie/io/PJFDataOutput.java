package jet.ie.io;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;

import jet.util.RandomOutputable;

/**
 * The output of result files and swapped pages: the DataOutput values plus the binary and decimal
 * layouts of record values, with a position that can be moved back when the stream writes into a
 * random access file.
 */
public class PJFDataOutput extends DataOutputStream implements RandomOutputable {
	/** The status of an output that swaps a laid-out page to disk rather than saving a result. */
	public static final int LAYOUTSWAP = 1;

	private int outStatus;

	public PJFDataOutput(OutputStream out) {
		super(out);
	}

	public int getOutStatus() {
		return outStatus;
	}

	public void setOutStatus(int outStatus) {
		this.outStatus = outStatus;
	}

	/**
	 * The place of the next byte: in the file for a FileBlockOutputStream, else the count of bytes
	 * written.
	 */
	public long getPosition() throws IOException {
		// Flush first, so bytes still pending reach the file before its position is read.
		flush();
		if (out instanceof FileBlockOutputStream) {
			return ((FileBlockOutputStream) out).getPosition();
		}
		// This count includes bytes written before any seek and saturates at Integer.MAX_VALUE.
		return written;
	}

	/**
	 * Moves the place of the next byte; only an output into a random access file can move.
	 */
	public void seek(long pos) throws IOException {
		// Pending bytes must land at the old position before the output moves.
		flush();
		if (!(out instanceof FileBlockOutputStream)) {
			throw new IOException("The output cannot seek");
		}
		((FileBlockOutputStream) out).seek(pos);
	}

	/**
	 * Writes [length][value]: the unscaled value in fixedLength bytes, sign-extended on the left;
	 * null fills them with spaces.
	 */
	public void writeBigDecimal(BigDecimal decimal, int scale, int fixedLength) throws IOException {
		writeShort(fixedLength);
		byte[] bytes = new byte[fixedLength];
		if (decimal == null) {
			// Every byte becomes a space, and the length is still written, so each value takes 2 +
			// fixedLength bytes.
			java.util.Arrays.fill(bytes, (byte) 0x20);
		} else {
			// Digits beyond the scale are cut toward zero. With scale 2, 12.345 becomes 1234,
			// which is 04 D2; in 4 bytes that is 00 00 04 D2.
			byte[] value = decimal.movePointRight(scale).toBigInteger().toByteArray();
			// A negative value fills with 0xFF, so -1 gives FF FF FF FF.
			java.util.Arrays.fill(bytes, (value[0] & 0x80) == 0x80 ? (byte) -1 : 0);
			// The value must fit in fixedLength bytes; otherwise the offset is negative and
			// arraycopy throws.
			System.arraycopy(value, 0, bytes, fixedLength - value.length, value.length);
		}
		write(bytes);
	}

	/**
	 * Writes [length][value].
	 */
	public void writeVariantBinary(byte[] bs) throws IOException {
		// The length is an int here, while the fixed layouts write a short.
		writeInt(bs.length);
		write(bs, 0, bs.length);
	}

	/**
	 * Writes [length][value][padding], cutting the value at fixedLen.
	 */
	public void writeFixedBinary(byte[] bs, int fixedLen) throws IOException {
		int len = Math.min(bs.length, fixedLen);
		// This is the stored count, not fixedLen. Three bytes with fixedLen 5 write the length 3,
		// the 3 bytes and 2 zero bytes.
		writeShort(len);
		write(bs, 0, len);
		for (int i = len; i < fixedLen; i++) {
			writeByte(0);
		}
	}
}
