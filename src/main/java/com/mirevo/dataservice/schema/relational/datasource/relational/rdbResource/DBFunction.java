/*
 * Builds the SQL text for a function entry of a DBResourceBundle, which must have the function
 * pushdown type. DBObject.initDBItem first looks up the entry for the name and its parameter
 * types. getDBFunction then chooses one of three forms from parmOrder: "@p" placeholder
 * substitution; a three-character ">xy" form that rewrites '*' and '?' before substituting; or, by
 * default, the function name, an optional bracket, prefix text, the formatted parameter list,
 * suffix text and the offset.
 */
package com.mirevo.dataservice.schema.relational.datasource.relational.rdbResource;

import jet.dataengine8.util.StringToolKit;

public class DBFunction extends DBObject implements DBItem{
  public DBFunction(DBResourceBundle bundle, String functionName) {
    initDBItem(bundle, functionName);
  }

  public DBFunction(DBResourceBundle bundle, String functionName, Parm parm) {
    initDBItem(bundle, functionName, parm);
  }

  public DBFunction(DBResourceBundle bundle, String functionName,
                    Parm[] parms) {
    initDBItem(bundle, functionName, parms);
  }

  /**
   * Returns null when no entry matches, the result type is unknown, the entry is not
   * function-type, pushdown is "0" or the template is empty.
   */
  public String getDBFunction() {
    if (rv == null) {
      return null;
    }

    String dbExpress = rv.getDBExpress().trim();
    if (getResultDataType() == 0) {
      return null;
    }

    String pushdownType = rv.getPushdownType().trim();
    String bracket = rv.getBracket().trim();
    String parmOrder = rv.getOrder().trim();
    String parmOffset = rv.getParmOffset().trim();
    String perParm = rv.getPerParm().trim();
    String sufParm = rv.getSufParm().trim();
    String offset = rv.getOffset().trim();
    String pushdown = rv.getFlag().trim();

    if (!pushdownType.equals(DBFUNCTION)) {
      return null;
    }

    if (pushdown.equals("0") || dbExpress.equals("")) {
      return null;
    }

    // parameters are substituted into the @pN placeholders
    if (parmOrder.toLowerCase().equals("@p")) {
      for (int i = 0; i < ps.length; i++) {
        dbExpress = StringToolKit.replaceAll(StringToolKit.replaceAll(dbExpress,                                                                     "@P" + i,                                                                     ps[i].getValue()),                                            "@p" + i, ps[i].getValue());
      }
      return dbExpress;
    }

    // ">xy" order: replace '*' by x and '?' by y, then substitute @pN
    if (parmOrder.length() == 3 && parmOrder.charAt(0) == '>') {
      char ch1 = parmOrder.charAt(1);
      char ch2 = parmOrder.charAt(2);
      dbExpress = dbExpress.replace('*', ch1).replace('?', ch2);

      for (int i = 0; i < ps.length; i++) {
        dbExpress = StringToolKit.replaceAll(dbExpress,                                                                     "@p" + i,                                                                     ps[i].getValue());
      }

      return dbExpress;
    }

    // Bracket "1" puts parentheses around the prefix, parameters and suffix; any other value
    // leaves them bare.
    String b1 = (bracket.equals("1")) ? "(" : "";
    String b2 = (bracket.equals("1")) ? ")" : "";

    int parenth = dbExpress.indexOf("(");
    if (parenth > 0) {
      dbExpress = dbExpress.substring(0, parenth);
    }
    // A leading comma is stripped from the prefix, and a non-empty prefix gets a trailing space,
    // so "DISTINCT" becomes "DISTINCT " in front of the parameters.
    if (perParm.indexOf(",") == 0) {
      perParm = perParm.trim().substring(1);
    }
    perParm = (perParm.equals("")) ? perParm : (perParm + " ");
    // The suffix always gets a leading space, so an empty suffix still leaves one space before the
    // closing bracket.
    sufParm = " " + sufParm.trim();

    // Example: template "ROUND", bracket "1", no prefix or suffix, numeric values x and 2 and an
    // empty offset give "ROUND(x,2 )".
    return dbExpress + b1 + perParm +
        getParmType(ps, parmOrder, parmOffset, quote) + sufParm + b2 +
        getOffset(offset);
  }
}
