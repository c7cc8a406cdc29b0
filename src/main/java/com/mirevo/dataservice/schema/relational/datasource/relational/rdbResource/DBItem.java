/*
 * Common view of a resource item: result type, parameters, lookup key.
 */
package com.mirevo.dataservice.schema.relational.datasource.relational.rdbResource;

public interface DBItem {
  public int getResultDataType();

  public Parm[] getParms();

  public String getKey();
}
