/*
 * Shared base for the resource items. It looks up a ResourceValue by item name and by a key built
 * from the parameters' types, and offers helpers that turn an entry's order, offset and quoting
 * settings into SQL fragments. initDBItem must run first, since rv, ps, quote and resultDataType
 * are set only there; subclasses then read rv and call transforParms, getParmType and getOffset.
 * transforOrder and parseSignedInt read the comma-separated integer lists used for parameter
 * order, parameter offsets and join token positions. sqlType maps the entry's result type name to
 * a number, with 0 for unknown, which the builders treat as no pushdown.
 */
package com.mirevo.dataservice.schema.relational.datasource.relational.rdbResource;

public class DBObject implements DBItem {
  /**
   * Pushdown type codes compared with ResourceValue.getPushdownType(); DBKeyWord compares against
   * "5" directly.
   */
  protected final String DBFUNCTION = "4";
  protected final String DBKEYWORD = "5";
  protected final String DBEXPRESS = "6";
  protected final String DBJOIN = "7";
  protected final String DBTOPN = "8";

  protected String dBItem;
  protected String resultDataType;
  /**
   * Quote placed around character and date parameters; when the bundle has a STRING_QUOTATION
   * keyword, its trimmed text replaces the single quote.
   */
  protected String quote = "\'";
  protected Parm[] ps;
  protected ResourceValue rv;

  /**
   * The lookup uses the item name as given plus the parameter types joined by commas. With no
   * match, rv and resultDataType stay null, which is why the builders check rv before they call
   * getResultDataType.
   */
  protected void initDBItem(DBResourceBundle bundle, String dbItem, Parm[] parms) {
    this.dBItem = dbItem;
    this.ps = parms;
    if (DBKeyWord.getDBKeyWord(bundle, "STRING_QUOTATION") != null) {
      quote = DBKeyWord.getDBKeyWord(bundle, "STRING_QUOTATION").trim();
    }
    rv = bundle.getResourceValue(this.dBItem,
                                 buildTypeKey(this.ps));
    if(rv!=null){
      resultDataType = rv.getResultDataType().trim();
    }
  }

  protected void initDBItem(DBResourceBundle bundle, String dbItem, Parm parm) {
    Parm[] p = new Parm[1];
    p[0] = parm;
    initDBItem(bundle, dbItem, p);
  }

  protected void initDBItem(DBResourceBundle bundle, String dbItem) {
    initDBItem(bundle, dbItem, new Parm[0]);
  }

  @Override
  public int getResultDataType() {
    // The stored name is lower-cased first, so "VARCHAR" and "varchar" both map to 12.
    return sqlType(resultDataType.toLowerCase());
  }

  @Override
  public Parm[] getParms() {
    return ps;
  }

  /**
   * Returns one string per parameter. Slot i holds the parameter at index orders[i]: its trimmed
   * value, then the offset stored at that same original index, so an offset stays with its
   * parameter when the order moves it. Example: numeric values a and b, order "1,0" and offset
   * "0,2" give {"b+2", "a"}.
   */
  public static String[] transforParms(Parm[] parms, String pOrder,
                                       String pOffset, String quote) {
    int pSize = parms.length;
    String[] tParms = new String[pSize];
    int[] orders = new int[pSize];
    int[] offsets = new int[pSize];

    for (int i = 0; i < pSize; i++) {
      orders[i] = i;
      tParms[i] = "";
    }

    // An empty order keeps the identity order 0, 1, 2 and so on; a list shorter than the parameter
    // count leaves the remaining entries 0.
    if (!pOrder.trim().equals("")) {
      orders = transforOrder(pOrder, pSize);
    }

    if (!pOffset.trim().equals("")) {
      offsets = transforOrder(pOffset, pSize);
    }

    for (int i = 0; i < pSize; i++) {
      boolean isLoaded = false;
      String p = parms[orders[i]].getValue().trim();
      // A value already enclosed in the quote, or in parentheses, is not quoted again.
      if (p.startsWith(quote) && p.endsWith(quote)) {
        isLoaded = true;
      } else if (p.startsWith("(") && p.endsWith(")")) {
        isLoaded = true;
      }
      
      // Only date-like types whose parm type is 0 get the quote, placed both before the value and
      // after any offset.
      if (isDateLike(parms[orders[i]].getType()) &&
          parms[orders[i]].getParmType() == 0) {
        if(!isLoaded){
      	  tParms[i] += quote;
        }
      }
      tParms[i] += p;

      // A positive offset gets an explicit "+", a negative one carries its own "-", and zero adds
      // nothing.
      if (offsets[orders[i]] > 0) {
        tParms[i] += "+" + offsets[orders[i]];
      } else if (offsets[orders[i]] < 0) {
        tParms[i] += offsets[orders[i]];
      }

      if (isDateLike(parms[orders[i]].getType()) &&
          parms[orders[i]].getParmType() == 0) {
        if(!isLoaded){
      	  tParms[i] += quote;
        }
      }
    }

    return tParms;
  }

  /**
   * Example: types DbChar and DbDate give "DbChar,DbDate"; no parameters give "".
   */
  private String buildTypeKey(Parm[] parms) {
    int pSize = parms.length;
    String key = "";
    for (int i = 0; i < pSize; i++) {
      key += parms[i].getType();
      if (i < pSize - 1) {
        key += ",";
      }
    }
    return key;
  }

  /**
   * True only for DbDate, DbChar, DbTime and DbTimestamp, compared case-sensitively; these are the
   * types transforParms wraps in quotes.
   */
  private static boolean isDateLike(String dataType) {
    boolean isDate = false;
    if (dataType.equals("DbDate")) {
      isDate = true;
    }
    if (dataType.equals("DbChar")) {
      isDate = true;
    }
    if (dataType.equals("DbTime")) {
      isDate = true;
    }
    if (dataType.equals("DbTimestamp")) {
      isDate = true;
    }
    return isDate;
  }

  /**
   * Joins the transforParms strings with commas and no spaces, so {"b+2", "a"} becomes "b+2,a".
   */
  protected String getParmType(Parm[] parms, String pOrder, String pOffset,
                               String quote) {
    String[] tParms = new String[parms.length];
    tParms = transforParms(parms, pOrder, pOffset, quote);
    String pType = "";
    for (int i = 0; i < parms.length; i++) {
      pType += tParms[i];
      if (i < parms.length - 1) {
        pType += ",";
      }
    }
    return pType;
  }

  /**
   * Splits valueOrder at commas and parses at most valueSize entries with parseSignedInt; further
   * entries are ignored and missing ones stay 0. Example: "2, -1" with size 3 gives {2, -1, 0}.
   */
  protected static int[] transforOrder(String valueOrder, int valueSize) {
    String sChar = "";
    int[] sOrder = new int[valueSize];
    int toint = -1;
    int last = 0;

    for (int i = 0; i < valueSize; i++) {
      toint = valueOrder.indexOf(",", last);

      if (toint < 0) {
        sChar = valueOrder.substring(last).trim();

      }
      else {
        sChar = valueOrder.substring(last, toint).trim();
      }

      last = toint + 1;
      sOrder[i] = parseSignedInt(sChar);

      if (toint < 0) {
        break;
      }
    }

    return sOrder;
  }

  /**
   * Reads an optional sign and then the leading digits, stopping at the first non-digit; an empty
   * string, or one with no leading digits, gives 0. Example: "+12ab" gives 12 and "-3" gives -3.
   */
  private static int parseSignedInt(String value) {
    int i;
    int v = 0;
    String sign = "";
    boolean success = false;
    value = value.trim();

    if (value.equals("")) {
      v = 0;
      return v;
    }

    if (value.getBytes()[0] == (byte) '+') {
      value = value.substring(1);
    }
    else if (value.getBytes()[0] == (byte) '-') {
      value = value.substring(1);
      sign = "-";
    }

    // v first counts the leading digits. At the first non-digit, value is cut to that digit
    // prefix, which also ends the loop because i then passes the new length.
    for (i = 0; i < value.length(); i++) {
    	if(Character.isDigit((char)value.getBytes()[i])){
    		v++;
    	}
    	else{
    		value=value.substring(0,v);
    	}
    }

    if(value.equals("")){
    	v=0;
    }
    else{
    	// The digits are parsed as a long and then cast to int.
    	v=(int)Long.parseLong(sign + value);
    }

    return v;
  }

  /**
   * Returns "" for "" or "0"; otherwise the integer with an explicit sign. Example: "3" gives
   * "+3", "-2" gives "-2", and "+x" gives "+0".
   */
  protected String getOffset(String offset) {
    String os = "";

    if (offset.equals("") || offset.equals("0")) {
      return os;
    }

    String sign = "+";
    if (offset.getBytes()[0] == (byte) '+') {
      offset = offset.substring(1);
    }
    if (offset.getBytes()[0] == (byte) '-') {
      sign = "-";
      offset = offset.substring(1);
    }
    int iValue = parseSignedInt(offset);

    os = sign + iValue;

    return os;
  }

  @Override
  public String getKey() {
    // The item name, a slash and the type key: name F with one DbChar parameter gives "F/DbChar".
    return dBItem + "/" + buildTypeKey(ps);
  }

  // maps a type name to its java.sql.Types code, 0 if unknown
  private int sqlType(String strValue) {
    // Some names share a code: bit, byte and boolean; int and integer; money, numeric and number;
    // datetime and timestamp.
    int intValue = 0;
    if (strValue.equals("bigint")) {
      intValue = -5;
    }
    else if (strValue.equals("binary")) {
      intValue = -2;
    }
    else if (strValue.equals("bit")) {
      intValue = -7;
    }
    else if (strValue.equals("byte")) {
      intValue = -7;
    }
    else if (strValue.equals("char")) {
      intValue = 1;
    }
    else if (strValue.equals("date")) {
      intValue = 91;
    }
    else if (strValue.equals("datetime")) {
      intValue = 93;
    }
    else if (strValue.equals("decimal")) {
      intValue = 3;
    }
    else if (strValue.equals("double")) {
      intValue = 8;
    }
    else if (strValue.equals("float")) {
      intValue = 6;
    }
    else if (strValue.equals("int")) {
      intValue = 4;
    }
    else if (strValue.equals("integer")) {
      intValue = 4;
    }
    else if (strValue.equals("money")) {
      intValue = 2;
    }
    else if (strValue.equals("numeric")) {
      intValue = 2;
    }
    else if (strValue.equals("number")) {
      intValue = 2;
    }
    else if (strValue.equals("time")) {
      intValue = 92;
    }
    else if (strValue.equals("timestamp")) {
      intValue = 93;
    }
    else if (strValue.equals("varchar")) {
      intValue = 12;
    }  
    else if (strValue.equals("boolean")) {
      	intValue = -7;
    }

    return intValue;
  }
}
