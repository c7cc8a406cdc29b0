/*
 * Collects written bytes in memory as text, turning each byte into the char with the same value
 * from 0 to 255, so multi-byte encodings are not decoded. getString reads the text and empty
 * clears it.
 */
package jet.util;

import java.io.IOException;
import java.io.OutputStream;

public class StringOutputStream extends OutputStream {

  StringBuffer buf = new StringBuffer();

  public StringOutputStream() {
    super();
  }

  public void write(int b) throws IOException {
    buf.append((char) b);
  }

  public void write(byte[] b) throws IOException {
    write(b, 0, b.length);
  }

  public void write(byte[] b, int off, int len) throws IOException {
    for (int i = off, l = off + len; i < l; i++)
      write(b[i] & 0xFF);
  }

  public String getString() {
    return buf.toString();
  }

  public void empty() {
    buf = new StringBuffer();
  }

  public void flush() {
  }
}
