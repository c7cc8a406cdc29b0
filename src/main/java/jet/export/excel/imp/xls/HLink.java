/*
 * Writes and reads a hyperlink record with opcode 0x01b8: the covered cell range, a fixed prefix,
 * a type-specific block whose first byte is the link type, a 4-byte text length and the target
 * text. Type 1 text is written one byte per character, types 3 and 8 two little-endian bytes per
 * character, each ending in a zero terminator. The constructors precompute chars, textLength and
 * the body length that output and writeBody rely on, and readBody restores chars, textLength and
 * value from a stream. Type 8 targets have a hyphenated sheet name quoted first, and an optional
 * Tip is built for the same range.
 */
package jet.export.excel.imp.xls;

import jet.report.xls.Tip;

import util.RandomAccessStream;

/**
 * A hyperlink record
 */
public class HLink
  extends Biff
{
  private static final byte TYPE_3 = (byte)3;
  private static final byte TYPE_8 = (byte)8;
  private static final byte TYPE_1 = (byte)1;

  static final byte[] prefixBytes = {(byte)0xd0, (byte)0xc9, (byte)0xea,
    (byte)0x79, (byte)0xf9, (byte)0xba, (byte)0xce, (byte)0x11, (byte)0x8c,
    (byte)0x82, (byte)0x00, (byte)0xaa, (byte)0x00, (byte)0x4b, (byte)0xa9,
    (byte)0x0b, (byte)0x02, (byte)0x00, (byte)0x00, (byte)0x00};
  /**
   * The first byte of each type block is the link type, which readBody reads back to choose how
   * many remaining bytes of the block to skip.
   */
  byte[] filePathBytes = {TYPE_3, 0x00, 0x00, 0x00, (byte)0xe0, (byte)0xc9, (byte)0xea,
    (byte)0x79, (byte)0xf9, (byte)0xba, (byte)0xce, (byte)0x11, (byte)0x8c,
    (byte)0x82, (byte)0x00, (byte)0xaa, (byte)0x00, (byte)0x4b, (byte)0xa9,
    (byte)0x0b};
  byte[] urlMarkerBytes = {TYPE_8, 0x00, 0x00, 0x00};
  byte[] fileBytes ={TYPE_1,0x00,0x00,0x00,0x03,0x03,0x00,0x00,0x00,0x00,0x00,
    0x00,(byte)0xc0,0x00,0x00,0x00,0x00,0x00,0x00,(byte)0x46,0x01,0x00};

  byte[] fileTrailer = {(byte)0xff,(byte)0xff,(byte)0xad,(byte)0xde,0x00,0x00,0x00,0x00,0x00,0x00,
    0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,
    0x00,0x00,0x00,0x00};

  /**
   * The first row to which this hyperlink applies
   */
  int rowFirst;

  /**
   * The last row to which this hyperlink applies
   */
  int rowLast;

  /**
   * The first column to which this hyperlink applies
   */
  short colFirst;

  /**
   * The last column to which this hyperlink applies
   */
  short colLast;

  /**
   * For types 1 and 8 the character count including the terminator; for type 3 the same count in
   * bytes, so doubled.
   */
  int textLength;
  /**
   * The chars in the url target in unicode
   */
  char[] chars;

  private String value;
  int type;

  private Tip tip;
  
  /**
   * The Tip is created only for a non-null, non-empty tip text; otherwise getTip returns null.
   */
  public HLink(int rowF, int rowL, short colF, short colL,
               String v, int type, String tipv){
    this(rowF, rowL, colF, colL, v, type);
    if (tipv != null && !"".equals(tipv))
      tip = new Tip(rowF, rowL, colF, colL, tipv);
  }
  
  public Tip getTip() {
    return tip;
  }

  public HLink()
  {
  }

  /**
   * Constructor
   */
  private HLink(int rowF, int rowL, short colF, short colL, String v, int type)
  {
    rowFirst = rowF;
    rowLast = rowL;
    colFirst = colF;
    colLast = colL;
    // Type 8 targets go through quoteSheetName before the characters are copied, so chars and the
    // lengths reflect the quoted form.
    if(type==TYPE_8)
        value = quoteSheetName(v);
    else
        value = v;
    chars = new char[value.length()];
    value.getChars(0, chars.length, chars, 0);
    this.type = type;

    // The 12 fixed bytes are the four range shorts plus the text length int. For type 8 with
    // target A!B1, textLength is 5 and length is 5*2 + 12 + 20 + 4 = 46.
    switch (type)  {

      case TYPE_1:
        textLength = chars.length + 1;
        length = textLength + 12 + prefixBytes.length + fileBytes.length + fileTrailer.length;
        break;
      case TYPE_3:
        textLength = (chars.length+1) * 2;
        length = textLength + 12 + prefixBytes.length + filePathBytes.length;
        break;
      case TYPE_8:
        textLength = chars.length + 1;
        length = (textLength*2) + 12 + prefixBytes.length + urlMarkerBytes.length;
        break;
    }
  }

  /**
   * Constructs a link without a cell range.
   */
  public HLink(String v, int type)
  {
    if(type==TYPE_8)
        value = quoteSheetName(v);
    else
        value = v;
    chars = new char[value.length()];
    value.getChars(0, chars.length, chars, 0);
    this.type = type;

    // Same sizes as the ranged constructor, but with 4 fixed bytes for the text length int only,
    // since no cell range is counted.
    switch (type)  {

      case TYPE_1:
        textLength = chars.length + 1;
        length = textLength + 4 + prefixBytes.length + fileBytes.length + fileTrailer.length;
        break;
      case TYPE_3:
        textLength = (chars.length+1) * 2;
        length = textLength + 4 + prefixBytes.length + filePathBytes.length;
        break;
      case TYPE_8:
        textLength = chars.length + 1;
        length = (textLength*2) + 4 + prefixBytes.length + urlMarkerBytes.length;
        break;
    }
  }

  /**
   * The opcode for this record
   */
  @Override
  public int opcode()
  {
    return 0x01b8;
  }

  /**
   * Outputs the data for this record. The record header is supplied by the
   * parent class
   */
  @Override
  public int output(RandomAccessStream RandomAccessStream) throws java.io.IOException
  {
    // super.output writes the record header; the range precedes the body, matching the order input
    // reads them.
    super.output(RandomAccessStream);

    writeShort(RandomAccessStream, rowFirst);
    writeShort(RandomAccessStream, rowLast);
    writeShort(RandomAccessStream, colFirst);
    writeShort(RandomAccessStream, colLast);
    writeBody(RandomAccessStream);
    return length + 4;
  }

  public int writeBody(RandomAccessStream RandomAccessStream) throws java.io.IOException
  {
    RandomAccessStream.writeByteArray(prefixBytes);

    // Sized for types 1 and 3, where this already gives the byte count; type 8 counts characters,
    // so its buffer is doubled below.
    byte tmp[] = new byte[textLength];
    switch (type)  {

      case TYPE_1:
        RandomAccessStream.writeByteArray(fileBytes);
        break;
      case TYPE_3:
        RandomAccessStream.writeByteArray(filePathBytes);
        break;
      case TYPE_8:
        RandomAccessStream.writeByteArray(urlMarkerBytes);
        tmp = new byte[textLength*2];
        break;
    }

    writeInt(RandomAccessStream, textLength);
    if ( type == TYPE_1)  {

        for (int i=0; i<chars.length; i++) {
          // Only the low byte of each character is kept for type 1.
          tmp[i] = (byte)(chars[i]);
        }
        tmp[textLength - 1] = 00;
        RandomAccessStream.writeByteArray(tmp);
        RandomAccessStream.writeByteArray(fileTrailer);
    }  else       {

      // Low byte first, then high byte; the two trailing zeros form the terminator.
      int tmpPos = 0;
      for (int i=0; i<chars.length; i++)     {
        tmp[tmpPos++] = (byte)(chars[i]);
        tmp[tmpPos++] = (byte)(chars[i] >> 8);
      }
      tmp[tmpPos++] = 00;
      tmp[tmpPos++] = 00;
      RandomAccessStream.writeByteArray(tmp);
    }

    // Returns the full record size even though only the body is written here.
    return length + 4;      
  }

  @Override
  public void input(RandomAccessStream RandomAccessStream) throws java.io.IOException
  {
    rowFirst = readIntWithShortFormat(RandomAccessStream);
    rowLast = readIntWithShortFormat(RandomAccessStream);
    colFirst = readShort(RandomAccessStream);
    colLast = readShort(RandomAccessStream);
    readBody(RandomAccessStream);

  }

  public void readBody(RandomAccessStream RandomAccessStream) throws java.io.IOException
  {
    // The prefix is not checked; the link type is taken from the first byte of the following
    // block.
    RandomAccessStream.skip(prefixBytes.length);
    type = RandomAccessStream.readByte();
    switch (type)    {

      case TYPE_1:
        RandomAccessStream.skip(fileBytes.length - 1);
        break;
      case TYPE_3:
        RandomAccessStream.skip(filePathBytes.length - 1);
        break;
      case TYPE_8:
        RandomAccessStream.skip(urlMarkerBytes.length - 1);
        break;
    }

    textLength = readInt(RandomAccessStream);

    byte tmp[] = new byte[textLength];

    if(type == TYPE_1)  {

      byte[] b = RandomAccessStream.readByteArray(textLength);
      chars=new char[textLength-1];
      // Copies one byte per character, leaving out the final terminator byte.
      for(int i=0, j=0; i<chars.length; j++)  {

        chars[i] = (char)b[j];
        i++;
      }
      RandomAccessStream.skip(fileTrailer.length);
    }    else     {

      // Type 3 reads textLength bytes and type 8 reads twice textLength, mirroring the units
      // writeBody used; both leave the terminator out of chars.
      if(type == TYPE_3)  {

        tmp = RandomAccessStream.readByteArray(textLength);
        chars = new char[textLength / 2 - 1];
      }
      else if(type == TYPE_8)  {

        tmp = RandomAccessStream.readByteArray(textLength * 2);
        chars = new char[textLength - 1];
      }

      for(int i=0; i<chars.length; i++)    {

          // Rebuilds each character from its low byte and high byte.
          int n1 =  (tmp[i*2] & 0xff);
          int n2 = (tmp[i*2 + 1] << 8 & 0xff00);
          short n = (short)(n1 + n2);
          chars[i] = (char) n;
      }

    }
    value = new String(chars);
  }

  public int getType()  {
    return this.type;
  }

  public void setType(int type)  {
    this.type = type;
  }

  public String getValue()  {
    return value;
  }

  /**
   * Replaces only the string; chars, textLength and length keep the values output writes from.
   */
  public void setValue(String val)  {
    this.value = val;
  }

  public short getColF()  {
    return colFirst;
  }

  public short getColL()  {
    return colLast;
  }

  public int getRowF()  {
    return rowFirst;
  }

  public int getRowL()  {
    return rowLast;
  }
  
  /**
   * Wraps the part before '!' in single quotes when the name contains a hyphen, so Sheet-1!A1
   * becomes 'Sheet-1'!A1; names already starting with a quote, or with no hyphen, come back
   * unchanged.
   */
  private String quoteSheetName(String sheetName){
      if(sheetName == null) return null;
      
      if(sheetName.startsWith("'")) return sheetName ;
      
      if(sheetName.indexOf('-') >= 0){
          String name = sheetName.substring(0, sheetName.indexOf('!'));
          String ref = sheetName.substring(sheetName.indexOf('!'));
          return "'"+name+"'"+ref;
      } else{
          return sheetName;
      }
  }
  
}
