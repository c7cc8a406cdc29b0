package jet.export.excel.imp.xls;

import util.RandomAccessStream;

/**
 * Header text record, opcode 20; same layout as Footer (opcode 21).
 */
class Header
  extends Biff
{
  /**
   * The header
   */
  private BUnicode text;

  /**
   * Constructs a header
   */
  Header(String hdr)
  {
    setText(hdr);
  }

  /**
   * The opcode
   */
  @Override
  public final int opcode()
  {
    return 20;
  }

  /**
   * Sets the text to the header
   */
  void setText(String v)
  {
    // A null header is stored as an empty string, so getHeader never returns null.
    if (v == null)
      {
        text = new BUnicode("");
      }
    else
      {
        text = new BUnicode(v);
      }

    // Set before the length is read, so the record length reflects this encoding.
    text.setHighByte(true);
    // Retrieve the raw data and reset the length
    length = text.getLength();
  }

  /**
   * Accessor for the header string
   */
  String getHeader()
  {
    return text.toString();
  }

  /**
   * Outputs the text
   */
  @Override
  public int output(RandomAccessStream RandomAccessStream) throws java.io.IOException
  {
    super.output(RandomAccessStream);
    text.output(RandomAccessStream, this);

    // Adds the 4-byte record header to the body length.
    return length + 4;      
  }

  @Override
  public void input(RandomAccessStream RandomAccessStream) throws java.io.IOException
  {
    text.input(RandomAccessStream, this);
  }

}
