package com.mirevo.dataservice.schema.relational.datasource.relational.rdbResource;

/**
 * A parameter of a bundle item: its SQL text, the name of its value type (such as "DbChar" or
 * "DbInteger", which makes part of the item's lookup key) and its kind (0 a literal value, which
 * is quoted when it is a date, time or character value; any other kind an expression or column,
 * used as it is).
 */
public class Parm {
  private String value;
  private String type;
  private int parmType;

  public Parm(String value, String type, int parmType) {
    this.value = value;
    this.type = type;
    // parmType is the kind from the class comment; it is separate from type, the name of the value
    // type.
    this.parmType = parmType;
  }

  public String getValue() {
    return value;
  }

  public String getType() {
    return type;
  }

  public int getParmType() {
    return parmType;
  }
}
