package com.mirevo.dataservice.schema.relational.datasource.relational.rdbResource;

/**
 * The key of a bundle entry: the item's name and its parameter types joined by commas, both
 * upper-cased by who makes the key.
 */
public class ResourceKey {
  private String name;
  private String parmType;

  public ResourceKey(String name, String parmType) {
    this.name = name;
    this.parmType = parmType;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof ResourceKey)) {
      return false;
    }
    ResourceKey k = (ResourceKey) o;
    // The comparison is case-sensitive, so both parts must be upper-cased before the key is built;
    // a null part throws here and in hashCode.
    return name.equals(k.name) && parmType.equals(k.parmType);
  }

  @Override
  public int hashCode() {
    return name.hashCode() * 31 + parmType.hashCode();
  }
}
