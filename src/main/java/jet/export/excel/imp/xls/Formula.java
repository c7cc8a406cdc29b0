package jet.export.excel.imp.xls;

import jet.report.xls.Blank;

import util.RandomAccessStream;

/**
 * Contains a numerical formula in the spreadsheet
 */
public class Formula extends Blank
{
  /**
   * The value
   */
  double value;
  /**
   * The recalculation options
   */
  short options;
  /**
   * The reserved 4 bytes
   */
  int reserved = 0;
  /**
   * The length of the raw expression
   */
  short formulaLength;
  /**
   * The raw formula expression
   */
  byte[] tokens;

  /**
   * Flag indicating whether the formula is always recalculated
   */
  public static final short ALWAYSCALC = 1;
  /**
   * Flag indicating whether the formula is calculated on load
   */
  public static final short CALCONLOAD = 2;
  /**
   * Flag indicating whether the formula is part of a shared formula
   */
  public static final short SHRFMLA = 8;

  /**
   * The String
   */
  private String formulaStr;

  /**
   * A flag set and read by the owning code
   */
  private boolean flag = false;

  /**        
   * Constructor
   */
  public Formula(int r, int c, short xfx)
  {
    super(r, c, xfx);
    // New formulas are flagged for calculation on load.
    options = CALCONLOAD;
  }

  /**        
   * Constructor
   */
  public Formula()
  {
  }

  /**        
   * The opcode for this record
   */
  @Override
  public final int opcode()
  {
    return 6;
  }

  /**
   * Supplies the required data for this excel Record
   */
  @Override
  public int output(RandomAccessStream RandomAccessStream) throws java.io.IOException
  {
    // Calculate the remaining length
    length = 22 + (tokens == null ? 0 : tokens.length);

    // The 22 covers the fixed fields: the 16 bytes written here (8 value, 2 options, 4 reserved, 2
    // formula length) plus 6 from the superclass.
    super.output(RandomAccessStream);
    // The value is stored as its raw 8-byte IEEE bits.
    writeLong(RandomAccessStream, Double.doubleToLongBits(value));
    writeShort(RandomAccessStream, options);
    writeInt(RandomAccessStream, reserved);
    // Must equal tokens.length. setTokens keeps both in step, so set tokens only through it.
    writeShort(RandomAccessStream, formulaLength);
    if (tokens != null)
      RandomAccessStream.writeByteArray(tokens);
    return length + 4;      
  }

  /**
     * Read the formula from excel 
  */
  @Override
  public void input(RandomAccessStream RandomAccessStream) throws java.io.IOException  {
    super.input(RandomAccessStream);
    value = Double.longBitsToDouble(readLong(RandomAccessStream));
    options = readShort(RandomAccessStream);
    reserved = readInt(RandomAccessStream);
    formulaLength = readShort(RandomAccessStream);
    tokens = new byte[formulaLength];
    tokens = RandomAccessStream.readByteArray(formulaLength);
  }

  /**
   * Length of the formula
   */
  @Override
  public int getLength()  {
    // Same sizing as output: e.g. 10 token bytes give length 32, and 36 with the header.
    length = 22 + (tokens == null ? 0 : tokens.length);
    return length + 4;
  }

  /**
   * The raw formula expression
   */
  public byte[] getTokens()  {
    return tokens;
  }

  /**
   * Sets the raw formula expression and its length, 0 for none.
   */
  public void setTokens(byte[] tokens)  {
    this.tokens = tokens;
    // Cast to short, so arrays over 32767 bytes wrap to a negative length.
    formulaLength = (tokens == null) ? 0 : (short) tokens.length;
  }

  /**
   * Set the formula string
   */
  public void setFormulaStr(String str)  {
  	this.formulaStr = str;
  } 
  
  /**
   * Get the formula string
   */
  public String getFormulaStr()  {
  	return formulaStr;
  }
  
  /**
   * Set the alwayscalc flag
   */
  public void setAlwaysCalc(boolean flag)
  {
    // Only the ALWAYSCALC bit changes and the other option bits are kept. The cast is needed
    // because the bit operators promote to int.
    options = (short)(flag ? options | ALWAYSCALC : options & 
        ~ALWAYSCALC);
  }

  /**
   * Get the alwayscalc flag
   */
  public boolean isAlwaysCalc()
  {
    return (options & ALWAYSCALC) == ALWAYSCALC;
  }

  /**
   * Set the CalcOnLoad flag
   */
  public void setCalcOnLoad(boolean flag)
  {
    options = (short)(flag?(options | CALCONLOAD) : (options & ~CALCONLOAD));
  }

  /**
   * Get the CalcOnLoad flag
   */
  public boolean isCalcOnLoad()
  {
    return (options & CALCONLOAD) == CALCONLOAD;
  }

  /**
   * Set the ShrFmla flag
   */
  public void setShrFmla(boolean flag)
  {
    options = (short)(flag?(options | SHRFMLA) : (options & ~SHRFMLA));
  }
  /**
   * Get the ShrFmla flag
   */
  public boolean isShrFmla()
  {
    return (options & SHRFMLA) == SHRFMLA;
  }
  /**
   * Accessor for the value
   */
  public double getValue()  {
    return value;
  } 
  
  /**
   * Set the value for this formula.
   */
  void setValue(double v)  {
  	this.value = v;
  }

  /**
   * Sets the flag
   */
  void setFlag(boolean f) {
    this.flag = f;
  }

  /**
   * Gets the flag
   */
  boolean getFlag() {
    return flag;
  }  
}
