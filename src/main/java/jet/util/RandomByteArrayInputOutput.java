/*
 * Keeps bytes in a growable array and reads and writes them at a cursor. The length is the highest
 * position written so far. Reads stop at that length and give -1 or EOFException, while writes
 * past it make it longer. Numbers are read and written high byte first, in the byte order
 * DataInput and DataOutput use.
 */
package jet.util;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Data kept in memory that is read and written at any position, the way a RAFile is on disk;
 * writing past the end makes it longer.
 */
public class RandomByteArrayInputOutput implements RandomInputOutputable {
    /**
     * Starts with room for 1024 bytes. Bytes at and after count are never written, so a seek past
     * the end followed by a write leaves zero bytes in the gap.
     */
    private byte[] buf = new byte[1024];
    /**
     * The length of the data, which only grows, as count = max(count, pos) after each write.
     */
    private int count;
    /**
     * The cursor. A seek may put it past count.
     */
    private int pos;

    public long getPosition() {
        return pos;
    }

    public void seek(long pos) throws IOException {
        if (pos < 0) {
            throw new IOException("Negative seek offset");
        }
        this.pos = (int) pos;
    }

    public long length() {
        return count;
    }

    public void close() {
    }

    public void saveTo(String filename) throws IOException {
        OutputStream out = new FileOutputStream(filename);
        try {
            out.write(buf, 0, count);
        } finally {
            out.close();
        }
    }

    // ---- reading

    public int read() {
        return (pos < count) ? (buf[pos++] & 0xff) : -1;
    }

    public int read(byte[] b) {
        return read(b, 0, b.length);
    }

    public int read(byte[] b, int off, int len) {
        if (pos >= count) {
            // A read of zero bytes at the end gives 0, not -1, as InputStream.read requires.
            return (len == 0) ? 0 : -1;
        }
        int n = Math.min(len, count - pos);
        System.arraycopy(buf, pos, b, off, n);
        pos += n;
        return n;
    }

    public void readFully(byte[] b) throws IOException {
        readFully(b, 0, b.length);
    }

    public void readFully(byte[] b, int off, int len) throws IOException {
        // The check comes before any copy, so a short input throws without moving pos.
        if (len > count - pos) {
            throw new EOFException();
        }
        read(b, off, len);
    }

    public int skipBytes(int n) {
        // Clamped to [0, count - pos], so a negative n, or a cursor past the end, skips nothing.
        int skipped = Math.max(0, Math.min(n, count - pos));
        pos += skipped;
        return skipped;
    }

    private int next() throws IOException {
        int b = read();
        if (b < 0) {
            throw new EOFException();
        }
        return b;
    }

    public boolean readBoolean() throws IOException {
        return next() != 0;
    }

    public byte readByte() throws IOException {
        return (byte) next();
    }

    public int readUnsignedByte() throws IOException {
        return next();
    }

    public short readShort() throws IOException {
        return (short) readUnsignedShort();
    }

    public int readUnsignedShort() throws IOException {
        // Java evaluates the left operand first, so the first byte is the high one: bytes 0x12,
        // 0x34 give 0x1234.
        return (next() << 8) | next();
    }

    public char readChar() throws IOException {
        return (char) readUnsignedShort();
    }

    public int readInt() throws IOException {
        return (readUnsignedShort() << 16) | readUnsignedShort();
    }

    public long readLong() throws IOException {
        // The mask stops a negative low half from spreading its sign bits over the high half.
        return ((long) readInt() << 32) | (readInt() & 0xffffffffL);
    }

    public float readFloat() throws IOException {
        return Float.intBitsToFloat(readInt());
    }

    public double readDouble() throws IOException {
        return Double.longBitsToDouble(readLong());
    }

    /**
     * Reads up to the end of the line, taking each byte as a character, as RandomAccessFile does.
     */
    public String readLine() {
        if (pos >= count) {
            return null;
        }
        StringBuffer line = new StringBuffer();
        int c;
        while ((c = read()) != -1 && c != '\n') {
            if (c == '\r') {
                // "\r\n" is taken as one line end. A lone '\r' also ends the line.
                if (pos < count && buf[pos] == '\n') {
                    pos++;
                }
                break;
            }
            line.append((char) c);
        }
        return line.toString();
    }

    public String readUTF() throws IOException {
        // Reads a two-byte length and then that many bytes of modified UTF-8 through this object's
        // own readers.
        return DataInputStream.readUTF(this);
    }

    // ---- writing

    public void write(int b) {
        ensure(pos + 1);
        buf[pos++] = (byte) b;
        count = Math.max(count, pos);
    }

    public void write(byte[] b) {
        write(b, 0, b.length);
    }

    public void write(byte[] b, int off, int len) {
        ensure(pos + len);
        System.arraycopy(b, off, buf, pos, len);
        pos += len;
        count = Math.max(count, pos);
    }

    private void ensure(int size) {
        if (size > buf.length) {
            // Doubles the array, or grows it to size when that is larger: a 1024-byte array with a
            // 3000-byte write at 0 grows to 3000.
            byte[] b = new byte[Math.max(size, buf.length * 2)];
            // Only the first count bytes hold data, so only they are copied.
            System.arraycopy(buf, 0, b, 0, count);
            buf = b;
        }
    }

    public void writeBoolean(boolean v) {
        write(v ? 1 : 0);
    }

    public void writeByte(int v) {
        write(v);
    }

    public void writeShort(int v) {
        // write(int) keeps only the low 8 bits, so this writes the high byte first.
        write(v >>> 8);
        write(v);
    }

    public void writeChar(int v) {
        writeShort(v);
    }

    public void writeInt(int v) {
        writeShort(v >>> 16);
        writeShort(v);
    }

    public void writeLong(long v) {
        writeInt((int) (v >>> 32));
        writeInt((int) v);
    }

    public void writeFloat(float v) {
        writeInt(Float.floatToIntBits(v));
    }

    public void writeDouble(double v) {
        writeLong(Double.doubleToLongBits(v));
    }

    public void writeBytes(String s) {
        for (int i = 0; i < s.length(); i++) {
            // Only the low byte of each char is kept.
            write(s.charAt(i));
        }
    }

    public void writeChars(String s) {
        for (int i = 0; i < s.length(); i++) {
            writeChar(s.charAt(i));
        }
    }

    public void writeUTF(String s) throws IOException {
        // DataOutputStream puts the two-byte length in front. The result then goes through write,
        // so pos and count advance.
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream(s.length() + 2);
        new java.io.DataOutputStream(bytes).writeUTF(s);
        write(bytes.toByteArray());
    }
}
