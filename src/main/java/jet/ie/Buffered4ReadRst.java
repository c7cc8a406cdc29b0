/*
 * Reads back the block stream that Buffered4WriteRst writes: each block is an int length followed
 * by that many bytes, GZip-compressed when zipped is set. A caller first passes an index entry's
 * block position and in-block offset to getRecordDataSize, which loads the block if needed, sets
 * the cursor and reads the 4-byte size. stuffRecordData then copies the bytes that follow. Reads
 * that reach the block end continue in the next block.
 */
package jet.ie;

import java.io.IOException;

import jet.util.RandomInputable;

public class Buffered4ReadRst   {
	/**
	 * Matches the writer's buffer size, so in-block offsets from the index line up with this
	 * buffer.
	 */
	private static final int BLOCK_SIZE = Buffered4WriteRst.MAXPOSITION;
	private static final int BYTE_MASK = 0xFF;

	private RandomInputable input;
	private byte[] buffer = new byte[BLOCK_SIZE];
	private int blockLength =0;
	private long baseOffset;
	/**
	 * -1 means no block is loaded, so the first getRecordDataSize call always loads one.
	 */
	private long blockStart = -1;
	private boolean compressed = true;
	private int cursor;

	public Buffered4ReadRst(RandomInputable r,long base,boolean zipped) throws IOException {
		this.compressed = zipped;
		input = r;

		baseOffset = base;
		cursor = 0 ;
	}

	/**
	 * Continues from the cursor left by getRecordDataSize. byteArray must hold at least size
	 * bytes.
	 */
	public byte[] stuffRecordData(byte[] byteArray, int valuePos,int size,long blockPosition) throws IOException {
		for (int i = 0; i < size; i++) {
			// look-ahead to see if we need to bring in another block
			advanceIfFull(cursor);
			byteArray[i] = buffer[ cursor++];
		}
		return byteArray;
	}

	public final int getRecordDataSize(long blockPosition,int valueAdress) throws IOException {
		if ( blockStart !=blockPosition) {
			loadBlock(baseOffset + blockPosition);
		}
		cursor = valueAdress;

		final int ch1, ch2, ch3, ch4;
		advanceIfFull(cursor);
		ch1 =buffer[cursor++];
		advanceIfFull(cursor);
		ch2 = buffer[cursor++];
		advanceIfFull(cursor);
		ch3 = buffer[cursor++];
		advanceIfFull(cursor);
		ch4 = buffer[cursor++];
		// Big-endian: bytes 00 00 01 02 give 258. ch1 is left unmasked because its sign bit
		// becomes the int's sign.
		return ((ch1 << 24) | ((ch2 & BYTE_MASK) << 16) | ((ch3 & BYTE_MASK) << 8) | (ch4 & BYTE_MASK));
	}

	private void advanceIfFull(int pos) throws IOException{
		// The next block starts right after this one: a block at 0 with length 500 leads to
		// base+504. A cursor of 30720 wraps to 0.
		if (pos >= BLOCK_SIZE) {
			// next block follows the current one and its 4-byte length prefix
			loadBlock(baseOffset + blockStart + blockLength + 4L);
			cursor = pos - BLOCK_SIZE;
		}

	}

	private void loadBlock(long position) throws IOException {
		input.seek(position);
		// Stored relative to baseOffset, so the check in getRecordDataSize compares like with
		// like.
		blockStart = input.getPosition() - baseOffset;
		blockLength = input.readInt();
		// Only uncompressed blocks are bounded by the buffer size, because decompression replaces
		// the buffer with the unzipped bytes.
		if (blockLength < 0 || (!compressed && blockLength > buffer.length)) {
			throw new IOException("Invalid block length: " + blockLength);
		}

		if (compressed) {
			byte[] compressdata = new byte[blockLength];
			input.readFully(compressdata, 0, blockLength);
			buffer = ZipToolkit.UnGZip(compressdata);
			compressdata = null;
		}else {
			input.readFully(buffer, 0, blockLength);
		}


	}
}
