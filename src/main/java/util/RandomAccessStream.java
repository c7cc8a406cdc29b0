package util;

import java.io.DataInput;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Hashtable;

/**
 * A growable byte buffer with a file pointer. Records are built in it or read into it from a
 * file or stream, then read back field by field or written out in one piece. The length is the
 * end of the furthest byte written; seek may move back to patch bytes already written. Ints are
 * written high byte first; a string is its length as an int (-1 for null) followed by its chars,
 * two bytes each.
 */
public class RandomAccessStream {
	/**
	 * Maps each open temporary file to its File so that releaseTempFile can delete it; Hashtable
	 * is synchronized for callers on several threads.
	 */
	private static final Hashtable tempFiles = new Hashtable();

	private byte[] buf;
	private int pos;
	private int count;

	public RandomAccessStream() {
		this(1024);
	}

	public RandomAccessStream(int size) {
		// Never smaller than 16 bytes, even for a size of zero or below.
		buf = new byte[Math.max(size, 16)];
	}

	private void ensure(int size) {
		if (size > buf.length) {
			// Doubles when that is more than asked, e.g. a 1024-byte buffer becomes 2048 for a
			// size of 1100.
			byte[] b = new byte[Math.max(size, buf.length * 2)];
			System.arraycopy(buf, 0, b, 0, count);
			buf = b;
		}
	}

	private void wrote(int n) {
		pos += n;
		// count only grows, so writing after a seek back leaves the length as it was.
		if (pos > count) {
			count = pos;
		}
	}

	private void need(int n) throws EOFException {
		// Reads stop at count, not at the end of the array; bytes past it are not data.
		if (pos + n > count) {
			throw new EOFException();
		}
	}

	public void seek(int position) {
		// Seeking past the end grows the buffer but not the length; the gap counts only once a
		// byte is written after it.
		ensure(position);
		pos = position;
	}

	public int getPointer() {
		return pos;
	}

	public int getLength() {
		return count;
	}

	public void writeByte(byte b) {
		ensure(pos + 1);
		buf[pos] = b;
		wrote(1);
	}

	/** Writes the bytes; no array (a record with no data) writes nothing. */
	public void writeByteArray(byte[] b) {
		if (b == null)
			return;
		ensure(pos + b.length);
		System.arraycopy(b, 0, buf, pos, b.length);
		wrote(b.length);
	}

	public void writeInt(int v) {
		// High byte first, as DataOutput.writeInt writes it; e.g. 258 gives 0, 0, 1, 2.
		writeByte((byte) (v >>> 24));
		writeByte((byte) (v >>> 16));
		writeByte((byte) (v >>> 8));
		writeByte((byte) v);
	}

	public void writeString(String s) {
		if (s == null) {
			writeInt(-1);
			return;
		}
		// The length is in chars, not bytes: "ab" takes 4 + 2 * 2 = 8 bytes.
		writeInt(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			writeByte((byte) (c >>> 8));
			writeByte((byte) c);
		}
	}

	/**
	 * The number of bytes writeString takes for the string.
	 */
	public static int getLength(String s) {
		// Has to match writeString: 4 for the length and 2 per char, e.g. 10 for "abc".
		return 4 + (s == null ? 0 : 2 * s.length());
	}

	public byte readByte() throws IOException {
		need(1);
		return buf[pos++];
	}

	public byte[] readByteArray(int n) throws IOException {
		need(n);
		byte[] b = new byte[n];
		System.arraycopy(buf, pos, b, 0, n);
		pos += n;
		return b;
	}

	public int readInt() throws IOException {
		need(4);
		// The 0xff mask undoes the sign extension of each byte before it is shifted.
		int v = ((buf[pos] & 0xff) << 24) | ((buf[pos + 1] & 0xff) << 16)
				| ((buf[pos + 2] & 0xff) << 8) | (buf[pos + 3] & 0xff);
		pos += 4;
		return v;
	}

	public String readString() throws IOException {
		int n = readInt();
		// Any negative length reads as null, not only -1.
		if (n < 0) {
			return null;
		}
		// Checks all 2n bytes before reading any; when they are short, pos stays just after the
		// length.
		need(2 * n);
		char[] c = new char[n];
		for (int i = 0; i < n; i++) {
			c[i] = (char) (((buf[pos] & 0xff) << 8) | (buf[pos + 1] & 0xff));
			pos += 2;
		}
		return new String(c);
	}

	public void skip(int n) {
		// Goes through seek, so skipping past the end grows the buffer but not the length.
		seek(pos + n);
	}

	/**
	 * Reads up to n bytes of the file into the buffer at the pointer, which stays where it was.
	 * @return the number of bytes read.
	 */
	public int read(int n, RandomAccessFile file) throws IOException {
		ensure(pos + n);
		int read = 0;
		while (read < n) {
			// RandomAccessFile.read may return fewer bytes than asked, so it loops until n bytes
			// or the end of the file.
			int r = file.read(buf, pos + read, n - read);
			if (r < 0) {
				break;
			}
			read += r;
		}
		// Only bytes actually read extend the length.
		count = Math.max(count, pos + read);
		return read;
	}

	/**
	 * Reads up to n bytes of the input into the buffer at the pointer, which stays where it was.
	 * @return the number of bytes read.
	 */
	public int read(int n, DataInput in) throws IOException {
		ensure(pos + n);
		int read = 0;
		try {
			for (; read < n; read++) {
				// Byte by byte so that, when the input ends early, the bytes read so far are
				// counted; readFully would not tell how many.
				buf[pos + read] = in.readByte();
			}
		} catch (EOFException e) {
			// fewer bytes than asked for
		}
		count = Math.max(count, pos + read);
		return read;
	}

	/**
	 * Writes the first n bytes of the buffer to the stream.
	 */
	public void write(int n, OutputStream out) throws IOException {
		// Always from offset 0, not from the pointer.
		out.write(buf, 0, n);
	}

	/**
	 * Writes the first n bytes of the buffer to the file.
	 */
	public void write(int n, RandomAccessFile file) throws IOException {
		file.write(buf, 0, n);
	}

	public void write(byte[] b, OutputStream out) throws IOException {
		out.write(b);
	}

	public void write(byte[] b, RandomAccessFile file) throws IOException {
		file.write(b);
	}

	/**
	 * Empties the buffer and returns the bytes it held.
	 */
	public byte[] close() {
		byte[] b = new byte[count];
		System.arraycopy(buf, 0, b, 0, count);
		// The array is kept for reuse; only the pointer and the length go back to 0.
		pos = 0;
		count = 0;
		return b;
	}

	/**
	 * Creates a temporary file in the folder and opens it.
	 * @param path the folder; the system's temporary folder when null.
	 * @param mode the mode of RandomAccessFile, such as "rw".
	 */
	public static RandomAccessFile createTempFile(String path, String prefix, String suffix,
			String mode) throws IOException {
		File dir = path == null ? null : new File(path);
		if (dir != null && !dir.isDirectory()) {
			// The result of mkdirs is not looked at; if the folder is still missing,
			// createTempFile throws an IOException.
			dir.mkdirs();
		}
		// The dot is added here, so suffix is passed without one: "tmp" gives ".tmp".
		File f = File.createTempFile(prefix, "." + suffix, dir);
		// The file is also removed when the virtual machine exits, even if releaseTempFile is
		// never called.
		f.deleteOnExit();
		RandomAccessFile raf = new RandomAccessFile(f, mode);
		tempFiles.put(raf, f);
		return raf;
	}

	/**
	 * Closes a file made by createTempFile and deletes it.
	 */
	public static void releaseTempFile(RandomAccessFile raf) throws IOException {
		// Closed before it is deleted, since an open file cannot be deleted on every system.
		raf.close();
		File f = (File) tempFiles.remove(raf);
		// A file not made by createTempFile is only closed, not deleted.
		if (f != null) {
			f.delete();
		}
	}
}
