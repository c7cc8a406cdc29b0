/*
 * Builds the SQL text of a join from a join entry of a DBResourceBundle. The constructor keeps the
 * name and parameters and lets DBObject.initDBItem look up the entry. getDBJoin then assembles one
 * of two forms: for three parameters it places the entry's text at the positions placeTokens
 * picks, and for five parameters it builds an outer join with an ON clause.
 */
package com.mirevo.dataservice.schema.relational.datasource.relational.rdbResource;

public class DBJoin extends DBObject implements DBItem{
  private String itemName;
  private Parm[] joinParms;

  public DBJoin(DBResourceBundle bundle, String joinName, Parm[] parms) {
    itemName = joinName;
    joinParms = parms;
    initDBItem(bundle, joinName, parms);
  }

  /**
   * Returns four slots and copies token into each slot whose entry in the comma-separated position
   * list is 1; an empty position list leaves all four slots empty. Example: "0,1" with token "(+)"
   * gives {"", "(+)", "", ""}.
   */
  private String[] placeTokens(String token, String position) {
    String[] s = {
        "", "", "", ""};

    int tag;
    int[] ordered = new int[s.length];
    if (!position.trim().equals("")) {
      ordered = transforOrder(position, s.length);
    }

    for (int i = 0; i < s.length; i++) {
      tag = ordered[i];
      if (tag == 1) {
        s[i] += token;
      }
    }

    return s;
  }

  public String getDBJoin() {
    if (rv == null) {
      // With no matching entry only "innerjoin", in any letter case, gets a fallback: parameters
      // 0, 2 and 1 joined by spaces.
      if (itemName.toLowerCase().equals("innerjoin")) {
        return joinParms[0].getValue() + " " + joinParms[2].getValue() + " " +                                                     ps[1].getValue();
      }
      else {
        return null;
      }
    }

    String join = "";

    if (getResultDataType() == 0) {
      return null;
    }

    String pushdownType = rv.getPushdownType().trim();
    String dbExpress = rv.getDBExpress().trim();
    String parmOrder = rv.getOrder().trim();
    String pushdown = rv.getFlag().trim();

    if (!pushdownType.equals(DBJOIN)) {
      return null;
    }

    if (pushdown.equals("0") || dbExpress.equals("")) {
      return null;
    }

    // Order is parameter 0, a space, slot 0, parameter 2, slot 1, a space, parameter 1, slot 2.
    // Example: text "(+)" at "0,0,1" with a, b, c gives "a c b(+)".
    if (ps.length == 3) {
      String[] joinStrings =
          {
          "", "", "", ""};
      joinStrings = placeTokens(dbExpress, parmOrder);
      join = ps[0].getValue() + " " + joinStrings[0] +                           ps[2].getValue() + joinStrings[1] + " " + ps[1].getValue() +                           joinStrings[2];
    }
    else if (ps.length == 5) {
      // for outer join
      join = ps[0].getValue() + " " + dbExpress + " " +                           ps[1].getValue() + " ON " + ps[2].getValue() + " " +                           ps[4].getValue() + " " + ps[3].getValue();
    }
    else {
      // Counts other than three and five give null; the five-parameter form is "p0 TEXT p1 ON p2
      // p4 p3", so parameter 4 sits between 2 and 3.
      return null;
    }

    return join;
  }
}
