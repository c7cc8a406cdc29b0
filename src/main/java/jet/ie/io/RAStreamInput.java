/*
 * Gives random access to a stream that can only be read once, by copying the bytes read from it
 * into a buffer. The buffer is a temporary file when one can be created and an in-memory array
 * otherwise. Each read first calls fillTo with the number of bytes it needs; fillTo appends that
 * much stream data at the buffer's end and restores the position, and the read is then handed to
 * the buffer. A forward seek fills up to its target in the same way. readLine reads the source
 * stream directly, and writes go straight into the buffer.
 */
package jet.ie.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.io.UTFDataFormatException;
import java.util.Arrays;

import jet.ReportEnv;
import jet.util.RAFile;
import jet.util.RandomByteArrayInputOutput;
import jet.util.RandomInputOutputable;
import jet.util.RandomInputable;
import jet.util.TempFile;

/**
 * Реализует доступ RandomInputable к данным потока Использует временный файл или
 * RandomByteArrayInputOutput для хранения прочитанных данных.
 */
public class RAStreamInput implements RandomInputable
{
	/**
	 * Buffer holding the bytes copied from in by fillTo; its length shows how far fillTo has
	 * consumed the stream.
	 */
	protected RandomInputOutputable impl;

  protected InputStream in;
  
  /**
   * Non-null once a temporary file was created, even if opening it then failed; close deletes it.
   */
  File tempFile;

  /** длина исходного потока */
  private long available;
  
  public RAStreamInput(InputStream msin, long available) throws IOException
  {
    this.in = msin;
    // A value of 0 means the length is unknown: length() then asks the stream, and fillTo skips
    // its early return.
    this.available = available;
    try
    {
      this.tempFile = new TempFile
              ( ReportEnv.temporaryPath
              , "raf"
              ).createTempFile();
      impl = new RAFile(tempFile, "rw");
    }
    catch(Throwable E)
    {
      // Any failure while creating or opening the temporary file, Errors included, falls back to
      // an in-memory buffer.
      this.impl = new RandomByteArrayInputOutput();
    }
  }

  //__________________Методы интерфейса__________________//
  
	@Override
	public int skipBytes(int count) throws IOException
	{
		fillTo(count);
		return impl.skipBytes(count);
	}

	@Override
	public void close() throws IOException
	{
    // Errors from each step are swallowed so that the later steps still run, and the temporary
    // file is deleted even when closing fails.
    try{in.close();} catch(Throwable t){}
		try
    {
      impl.close();
    }
    catch(Exception e){}
    finally
    {
      if(tempFile != null)
        tempFile.delete();
    }
	}

	@Override
	public int read() throws IOException
	{
    fillTo(1);
		return impl.read();
	}

	@Override
	public int read(byte b[], int off, int len) throws IOException
	{
    fillTo(len);
		return impl.read(b, off, len);
	}

	@Override
	public int read(byte b[]) throws IOException
	{
    fillTo(b.length);
		return impl.read(b);
	}

	@Override
	public void saveTo(String filename) throws IOException
	{
		impl.saveTo(filename);
	}

	@Override
	public void readFully(byte b[]) throws IOException
	{
    fillTo(b.length);
		impl.readFully(b);
	}

	@Override
	public void readFully(byte b[], int off, int len) throws IOException
	{
    fillTo(len);
		impl.readFully(b, off, len);
	}

	@Override
	public boolean readBoolean() throws IOException
	{
    fillTo(1);
		return impl.readBoolean();
	}

	@Override
	public byte readByte() throws IOException
	{
    fillTo(1);
		return impl.readByte();
	}

	@Override
	public int readUnsignedByte() throws IOException
	{
    fillTo(1);
		return impl.readUnsignedByte();
	}

	@Override
	public short readShort() throws IOException
	{
    fillTo(2);
		return impl.readShort();
	}

	@Override
	public int readUnsignedShort() throws IOException
	{
    fillTo(2);
		return impl.readUnsignedShort();
	}

	@Override
	public char readChar() throws IOException
	{
    fillTo(2);
		return impl.readChar();
	}

	@Override
	public int readInt() throws IOException
	{
    fillTo(4L);
		return impl.readInt();
	}

	@Override
	public long readLong() throws IOException
	{
    fillTo(8);
		return impl.readLong();
	}

	@Override
	public float readFloat() throws IOException
	{
    fillTo(4);
		return impl.readFloat();
	}

	@Override
	public double readDouble() throws IOException
	{
    fillTo(8);
		return impl.readDouble();
	}

  @Override
  public String readLine() throws IOException
  {
    // Reads from the source stream itself and not from the buffer, so the buffer and its position
    // are left unchanged.
    InputStream in = this.in;
    // Starts with 128 chars; line terminators are never stored.
    char line[] = new char[128];
    int room = line.length;
    int offset = 0;
    int c;
    loop:
        while (true) {
            switch (c = in.read()) {
              case -1:
              case '\n':
                  break loop;

              // A CR ends the line. A following LF is consumed with it, and any other byte is
              // pushed back for the next call; the stream is wrapped in a PushbackInputStream once
              // and kept in this.in.
              case '\r':
                  int c2 = in.read();
                  if ((c2 != '\n')&&(c2 != -1))
                  {
                    if (!(in instanceof PushbackInputStream))
                      in = this.in = new PushbackInputStream(in);
                    ((PushbackInputStream)in).unread(c2);
                  }
                  break loop;

              default:
                  // On overflow the array is grown and the characters so far are copied; room counts
                  // the slots left after this character.
                  if (--room < 0) {
                      line = Arrays.copyOf(line, offset + 128);
                      room = line.length - offset - 1;
                  }
                  line[offset++] = (char)c;
                  break;
            }
        }
    // Returns null only when the stream ended before any character; an empty line gives an empty
    // string.
    if ((c == -1) && (offset == 0))
      return null;
    return String.copyValueOf(line, 0, offset);
  }
  
	@Override
	public String readUTF() throws IOException
	{
    // The prefix is the encoded byte count, and each char takes at least one byte, so length slots
    // are always enough.
    int length = readUnsignedShort();
    char str[] = new char[length];
    
    int i = 0;
    int index = 0;

    while (i < length)
    {
      int c = readUnsignedByte();
      
      // The high nibble picks the form: 0-7 is one byte, 12-13 two bytes and 14 three bytes, while
      // 8-11 and 15 are rejected. For example, 0xC3 0xA9 gives (0x03<<6)|0x29 = 0xE9.
      switch (c >> 4)
      {
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
          i++;
          str[index++] = (char) c;
          break;

        case 12:
        case 13:
          i += 2;
          // Checked before reading, so a sequence that runs past the declared length fails instead
          // of reading the bytes of the next field.
          if (i > length)
            throw new UTFDataFormatException();
          
          int char2 = readUnsignedByte();
          if ((char2 & 0xC0) != 0x80)
            throw new UTFDataFormatException();
          
          str[index++] = (char) (((c & 0x1F) << 6) | (char2 & 0x3F));
          break;

        case 14:
          i += 3;
          if (i > length)
            throw new UTFDataFormatException();
          
          int char1 = readUnsignedByte();
          char2 = readUnsignedByte();
          if (((char1 & 0xC0) != 0x80) || ((char2 & 0xC0) != 0x80))
            throw new UTFDataFormatException();
          
          str[index++] = (char) (((c & 0x0F) << 12) | ((char1 & 0x3F) << 6) | (((char2 & 0x3F) << 0)));
          break;

        default:
          throw new UTFDataFormatException();
      }
    }
    
    return new String(str, 0, index);
  }
  
	/**
	 * Writes go straight to the buffer at its current position, with no fill first.
	 */
	public void write(int b) throws IOException
	{
		impl.write(b);
	}

	public void write(byte b[], int off, int len) throws IOException
	{
		impl.write(b, off, len);
	}

	public void write(byte b[]) throws IOException
	{
		impl.write(b);
	}

	@Override
	public void seek(long pos) throws IOException
	{
    // Only a forward seek needs filling, and the count asked for is the distance from the current
    // position: at position 10, seek(50) asks fillTo for 40 bytes.
    if(pos > impl.getPosition())
    {
      fillTo(pos - impl.getPosition());
    }
    impl.seek(pos);
	}

	@Override
	public long getPosition() throws IOException
	{
		return impl.getPosition();
	}

  @Override
  public long length() throws IOException
  {
    // 0 is taken as unknown, so the stream's available() estimate is used, and it is kept once it
    // is non-zero.
    if(0 == available)
      available = in.available();
    return this.available;
  }
  
  /**
   * Заполняет потоком исходные данные до указанной длины.
   * @param dataLeft сколько осталось прочитать
   */
  private final void fillTo(long dataLeft) throws IOException
  {
    long from = impl.length();
    // Once the whole known length is buffered, nothing more is read; when the length is unknown
    // this check never applies.
    if(available != 0 && from == available)
    {
      return; 
    }
    long pos = impl.getPosition();
    // Bytes already buffered ahead of the position count toward the request. With a buffer length
    // of 100, position 90 and dataLeft 16, only 6 more bytes are read; a zero or negative result
    // reads nothing.
    int needSize = (int)(dataLeft - (from - pos));
    byte[] tmp = new byte[1024];
    // New data is appended at the buffer's end, and the position is restored afterwards so the
    // caller's read starts where it was.
    impl.seek(from);

    while(needSize > 0)
    {
      // Reads at most 1024 bytes per call, and fewer when less is still needed.
      int num = in.read(tmp, 0, needSize > 1024 ? 1024 : needSize);
      if(-1 == num)
      {
        // At the end of the stream the fill stops short: a read then gives the bytes there are,
        // and a read that needs more fails in impl with an EOFException.
        break;
      }

      impl.write(tmp, 0, num);
      needSize -= num;
    }
    impl.seek(pos);
  }
}
