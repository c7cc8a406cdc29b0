/*
 * Builds the SQL text for an expression entry that a DBResourceBundle holds for a name and its
 * parameter types. The constructors leave the lookup to DBObject.initDBItem, which sets rv, ps and
 * quote. getDBExpress then either substitutes parameters into @pN placeholders or combines the
 * entry's operator text with the formatted parameters: prefix form for one parameter, infix form
 * for two.
 */
package com.mirevo.dataservice.schema.relational.datasource.relational.rdbResource;

import jet.dataengine8.util.StringToolKit;

public class DBExpress extends DBObject implements DBItem{
  public DBExpress(DBResourceBundle bundle, String expressName, Parm parm) {
    initDBItem(bundle, expressName, parm);
  }

  public DBExpress(DBResourceBundle bundle, String expressName, Parm[] parms) {
    initDBItem(bundle, expressName, parms);
  }

  /**
   * Returns null when no entry was found, the result type is unknown, pushdown is "0", the
   * template is empty, or the parameter count fits none of the forms.
   */
  public String getDBExpress() {
    if (rv == null) {
      return null;
    }

    if (getResultDataType() == 0) {
      return null;
    }

    String express = "";

    String pushdownType = rv.getPushdownType().trim();
    String dbExpress = rv.getDBExpress().trim();
    String bracket = rv.getBracket().trim();
    String parmOrder = rv.getOrder().trim();
    String parmOffset = rv.getParmOffset().trim();
    String perParm = rv.getPerParm().trim();
    String sufParm = rv.getSufParm().trim();
    String offset = rv.getOffset().trim();
    String pushdown = rv.getFlag().trim();

    if (pushdown.equals("0") || dbExpress.equals("")) {
      return null;
    }

    // With parmOrder "@p", each @P<i> and @p<i> in the template is replaced by parameter i's raw
    // value, without quoting. Example: template "@p0 || @p1" with values a and b gives "a || b".
    if (parmOrder.trim().toLowerCase().equals("@p")) {
      for (int i = 0; i < ps.length; i++) {
        dbExpress = StringToolKit.replaceAll(StringToolKit.replaceAll(dbExpress,                                                                     "@P" + i,                                                                     ps[i].getValue()),                                            "@p" + i, ps[i].getValue());
      }
      return dbExpress;
    }


    // Everything from the first '(' on is dropped, so "SUBSTR(x)" keeps only "SUBSTR"; a '(' at
    // index 0 leaves the template whole.
    int parenth = dbExpress.indexOf("(");
    if (parenth > 0) {
      dbExpress = dbExpress.substring(0, parenth);
    }
    if (perParm.indexOf(",") == 0) {
      perParm = perParm.trim().substring(1);
    }
    perParm = (perParm.equals("")) ? perParm : (perParm + " ");

    if (sufParm.indexOf(",") == 0) {
      sufParm = sufParm.trim().substring(1);
    }
    sufParm = (sufParm.equals("")) ? sufParm : ( (ps.length == 0) ? "" :
                                                   ",") + sufParm;

    // The parameters are reordered by parmOrder and shifted by parmOffset, and character and date
    // values are wrapped in quote.
    String[] pString = transforParms(ps, parmOrder, parmOffset, quote);

    // Example: template "MOD" with values a and b and an empty offset gives "a MOD b"; with the
    // single value a it gives "MOD(a)".
    if (pushdownType.equals(DBEXPRESS)) {
      if (pString.length == 1) {
        express = dbExpress + "(" + pString[0] + ")" + getOffset(offset);
      }
      else if (pString.length == 2) {
        express = pString[0] + " " + dbExpress + " " + pString[1] +
            getOffset(offset);
      }
      else {
        return null;
      }
    }
    else if (pushdownType.equals(DBFUNCTION)) {
      // For the function type, bracket "1" gives "F(a,b)"; any other bracket value gives "Fa,b".
      String b1 = (bracket.equals("1")) ? "(" : "";
      String b2 = (bracket.equals("1")) ? ")" : "";
      if (pString.length == 2) {
        express = dbExpress + b1 + pString[0] + "," + pString[1] + b2 +
            getOffset(offset);
      }
      else {
        return null;
      }
    }
    else {
      return null;
    }

    return express;
  }
}
