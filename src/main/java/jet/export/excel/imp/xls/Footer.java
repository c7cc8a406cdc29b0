/*
 * Holds page footer text as a BUnicode string and writes or reads it as a record with opcode 21;
 * setText keeps the record length in step with the text.
 */
package jet.export.excel.imp.xls;

import util.RandomAccessStream;

class Footer
  extends Biff
{
  private BUnicode text;

  /**
   * Constructs a footer
   */
  public Footer(String ftr)
  {
    setText(ftr);
  }

  /**
   * Sets the text
   */
  void setText(String v)
  {
    // A null footer is stored as an empty string, so getFooter never returns null.
    if (v == null)
      {
        text = new BUnicode("");
      }
    else
      {
        text = new BUnicode(v);
      }

    text.setHighByte(true);
    // Retrieve the raw data and reset the length
    length = text.getLength();

  }

  /**
   * Accessor for the footer string
   */
  String getFooter()
  {
    return text.toString();
  }

  @Override
  public final int opcode() 
  {
    return 21;
  }
  

  @Override
  public int output(RandomAccessStream RandomAccessStream) throws java.io.IOException
  {
    super.output(RandomAccessStream);
    text.output(RandomAccessStream, this);

    // Adds 4 for the record header written by super.output.
    return length + 4;      
  }

  @Override
  public void input(RandomAccessStream RandomAccessStream) throws java.io.IOException
  {
    text.input(RandomAccessStream, this);
  }

}
