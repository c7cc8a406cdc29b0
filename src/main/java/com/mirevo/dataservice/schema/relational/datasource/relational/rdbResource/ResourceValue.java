package com.mirevo.dataservice.schema.relational.datasource.relational.rdbResource;

/**
 * One entry of a database resource bundle: how a function, expression, join, keyword or top-n
 * is written for a database, as the attributes of its element in the bundle give it.
 */
public class ResourceValue {
  private String pushdownType;
  private String resultDataType;
  private String dbExpress;
  private String bracket;
  private String order;
  private String parmOffset;
  private String perParm;
  private String sufParm;
  private String offset;
  private String flag;
  private String defaultFlag;

  /**
   * Every attribute is kept as the string given and none is parsed, so callers compare flags and
   * type codes as text; an order of "1,0" with parameters a and b writes b first.
   */
  public ResourceValue(String pushdownType, String resultDataType, String dbExpress, String bracket,
                       String order, String parmOffset, String perParm, String sufParm,
                       String offset, String flag, String defaultFlag) {
    this.pushdownType = pushdownType;
    this.resultDataType = resultDataType;
    this.dbExpress = dbExpress;
    this.bracket = bracket;
    this.order = order;
    this.parmOffset = parmOffset;
    this.perParm = perParm;
    this.sufParm = sufParm;
    this.offset = offset;
    this.flag = flag;
    this.defaultFlag = defaultFlag;
  }

  /** The kind of entry: "4" function, "5" keyword, "6" expression, "7" join, "8" top-n. */
  public String getPushdownType() {
    return pushdownType;
  }

  public String getResultDataType() {
    return resultDataType;
  }

  /** The text the database writes, or its name when parameters follow. */
  public String getDBExpress() {
    return dbExpress;
  }

  /** "1" when the parameters are put in brackets. */
  public String getBracket() {
    return bracket;
  }

  /** The order of the parameters ("1,0" swaps two), or "@p" when the text holds @pN places. */
  public String getOrder() {
    return order;
  }

  public String getParmOffset() {
    return parmOffset;
  }

  public String getPerParm() {
    return perParm;
  }

  public String getSufParm() {
    return sufParm;
  }

  /** The offset added to the result. */
  public String getOffset() {
    return offset;
  }

  /** "0" when the entry may not be pushed down to the database. */
  public String getFlag() {
    return flag;
  }
}
