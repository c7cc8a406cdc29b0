package jet.util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A block of a larger random input, as if it were a file of its own: position 0 is the start of
 * the block, and every read goes through to the input beneath. Older result files store a
 * linked report or a font as such a block, with positions counted from its start.
 */
public class BlockRAInput implements RandomInputable {
	private final RandomInputable input;
	private final long base;

	/**
	 * @param input the input that holds the block
	 * @param base where the block starts in the input; the input is moved there
	 */
	public BlockRAInput(RandomInputable input, long base) throws IOException {
		this.input = input;
		this.base = base;
		// The block starts positioned at 0.
		input.seek(base);
	}

	@Override
	public void seek(long pos) throws IOException {
		// Block positions map to input positions by adding base. With base 100, seek(20) moves the
		// input to 120, and getPosition then gives 20.
		input.seek(base + pos);
	}

	@Override
	public long getPosition() throws IOException {
		return input.getPosition() - base;
	}

	@Override
	public long length() throws IOException {
		// The block runs to the end of the input.
		return input.length() - base;
	}

	@Override
	public int read() throws IOException {
		// Reads are not bounded by the block; they go on from the input's position.
		return input.read();
	}

	@Override
	public int read(byte[] b) throws IOException {
		return input.read(b);
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		return input.read(b, off, len);
	}

	/**
	 * Writes the block, from its start to the end of the input, to the file.
	 */
	@Override
	public void saveTo(String filename) throws IOException {
		// The input's position is put back afterwards, even when writing fails.
		long pos = input.getPosition();
		OutputStream out = new FileOutputStream(filename);
		try {
			input.seek(base);
			byte[] buf = new byte[8192];
			int n;
			// Stops at end of input (-1) or at a read of nothing.
			while ((n = input.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
		} finally {
			out.close();
			input.seek(pos);
		}
	}

	/** The input beneath stays open: the block is only a part of it. */
	@Override
	public void close() {
	}

	@Override
	public void readFully(byte[] b) throws IOException {
		input.readFully(b);
	}

	@Override
	public void readFully(byte[] b, int off, int len) throws IOException {
		input.readFully(b, off, len);
	}

	@Override
	public int skipBytes(int n) throws IOException {
		return input.skipBytes(n);
	}

	@Override
	public boolean readBoolean() throws IOException {
		return input.readBoolean();
	}

	@Override
	public byte readByte() throws IOException {
		return input.readByte();
	}

	@Override
	public int readUnsignedByte() throws IOException {
		return input.readUnsignedByte();
	}

	@Override
	public short readShort() throws IOException {
		return input.readShort();
	}

	@Override
	public int readUnsignedShort() throws IOException {
		return input.readUnsignedShort();
	}

	@Override
	public char readChar() throws IOException {
		return input.readChar();
	}

	@Override
	public int readInt() throws IOException {
		return input.readInt();
	}

	@Override
	public long readLong() throws IOException {
		return input.readLong();
	}

	@Override
	public float readFloat() throws IOException {
		return input.readFloat();
	}

	@Override
	public double readDouble() throws IOException {
		return input.readDouble();
	}

	@Override
	public String readLine() throws IOException {
		return input.readLine();
	}

	@Override
	public String readUTF() throws IOException {
		return input.readUTF();
	}
}
