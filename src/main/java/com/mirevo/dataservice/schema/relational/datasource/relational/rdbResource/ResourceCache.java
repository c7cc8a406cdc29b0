package com.mirevo.dataservice.schema.relational.datasource.relational.rdbResource;

import java.util.HashMap;

/**
 * The entries a bundle parser reads, by key.
 */
public class ResourceCache {
  private HashMap values = new HashMap();

  public void put(ResourceKey key, ResourceValue value) {
    // A second entry with an equal key replaces the first; keys compare by name and parameter
    // types.
    values.put(key, value);
  }

  /**
   * @return the entry of the key, or null when the bundle has none
   */
  public ResourceValue get(ResourceKey key) {
    return (ResourceValue) values.get(key);
  }
}
