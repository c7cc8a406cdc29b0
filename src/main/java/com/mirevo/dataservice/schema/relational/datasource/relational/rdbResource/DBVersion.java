package com.mirevo.dataservice.schema.relational.datasource.relational.rdbResource;

/**
 * The database and JDBC driver a bundle is read for: the product name, its version, the driver's
 * name, version and type.
 */
public class DBVersion {
  private String database;
  private String dbVer;
  private String driver;
  private String driverVer;
  private String driverType;

  public DBVersion(String database, String dbVer, String driver, String driverVer) {
    // The driver type defaults to an empty string.
    this(database, dbVer, driver, driverVer, "");
  }

  public DBVersion(String database, String dbVer, String driver, String driverVer, String driverType) {
    this.database = database;
    this.dbVer = dbVer;
    this.driver = driver;
    this.driverVer = driverVer;
    this.driverType = driverType;
  }

  public String getDatabase() {
    return database;
  }

  public String getDBVer() {
    return dbVer;
  }

  public String getDriver() {
    return driver;
  }

  public String getDriverVer() {
    return driverVer;
  }

  /**
   * The product name as the bundle names it: the name the driver reports, trimmed.
   */
  public static String getProductName(String database) {
    return database == null ? "" : database.trim();
  }

  /**
   * The parts of the first dotted number in a version text, e.g. "Release 11.2.0 Production"
   * gives ["11","2","0"]; a text without a number gives [""].
   */
  public static String[] getVersion(String version) {
    if (version == null) {
      return new String[] {""};
    }
    int start = 0;
    // Skips to the first digit: in "Release 11.2.0 Production" the start is 8, and the end stops
    // at 14 on the space.
    while (start < version.length() && !Character.isDigit(version.charAt(start))) {
      start++;
    }
    int end = start;
    while (end < version.length()
           && (Character.isDigit(version.charAt(end)) || version.charAt(end) == '.')) {
      end++;
    }
    String number = version.substring(start, end);
    // Trailing dots are dropped: "8.1." becomes "8.1", which splits into ["8","1"].
    while (number.endsWith(".")) {
      number = number.substring(0, number.length() - 1);
    }
    // A text with no digit gives [""], so element 0 can always be read, as getDriverVer does.
    return number.length() == 0 ? new String[] {""} : number.split("\\.");
  }

  /**
   * The driver's name, its major version and its type: "ODBC" for a bridge to an ODBC driver,
   * "JDBC" otherwise.
   */
  public static String[] getDriverVer(String driver, String driverVer) {
    String name = driver == null ? "" : driver.trim();
    // A name holding ODBC in any case counts as a bridge: "JDBC-ODBC Bridge" gives "ODBC".
    String type = name.toUpperCase().indexOf("ODBC") >= 0 ? "ODBC" : "JDBC";
    return new String[] {name, getVersion(driverVer)[0], type};
  }
}
