/*
 * Returns the keyword text of a bundle entry, but only for an entry of the keyword pushdown type
 * whose pushdown flag is not "0" and whose text is not empty; otherwise null.
 */
package com.mirevo.dataservice.schema.relational.datasource.relational.rdbResource;

public class DBKeyWord extends DBObject implements DBItem {

  public DBKeyWord(DBResourceBundle bundle, String keyWordName) {
    initDBItem(bundle, keyWordName);
  }

  public String getDBKeyWord() {
    return getDBKeyWord(rv);
  }

  public static String getDBKeyWord(ResourceValue resourceValue) {
    if(resourceValue == null){
      return null;
    }

    String pushdownType = resourceValue.getPushdownType().trim();
    String dbExpress = resourceValue.getDBExpress().trim();
    String pushdown = resourceValue.getFlag().trim();

    // "5" is the keyword pushdown type
    if (!pushdownType.equals("5")) {
      return null;
    }

    if (pushdown.equals("0") || dbExpress.equals("")) {
      return null;
    }
    else {
      return dbExpress;
    }
  }

  /**
   * The name is trimmed and lower-cased and looked up with an empty parameter-type key.
   */
  public static String getDBKeyWord(DBResourceBundle bundle, String keyWordName) {
    return getDBKeyWord(bundle.getResourceValue(keyWordName.trim().toLowerCase(), ""));
  }
}
