package com.mirevo.dataservice.schema.relational.datasource.relational.rdbResource;

import java.io.File;

import jet.dataengine.api.DSException;
import jet.dataengine.api.EnvironmentPropertiesFactory;

/**
 * How one database and driver write functions, expressions, joins, keywords and top-n: the
 * entries of the bundle file (dbresource.xml in the engine's home) whose database, version,
 * driver and driver version match. Without the file the bundle is empty, and every item is
 * left to the engine.
 */
public class DBResourceBundle {
  public static final String BUNDLE_FILE = "dbresource.xml";

  private ResourceCache databaseCache = new ResourceCache();
  private ResourceCache driverCache = new ResourceCache();

  public DBResourceBundle(DBVersion version) throws DSException {
    File file = new File(EnvironmentPropertiesFactory.getEnviromentProperties().getHomePath(), BUNDLE_FILE);
    if (file.isFile()) {
      new DBBundleParser().parse(databaseCache, driverCache, file.getPath(), version);
    }
  }

  /**
   * The entry of an item, by its name and its parameter types joined by commas, whatever their
   * case; null when the bundle has none.
   */
  public ResourceValue getResourceValue(String name, String parmType) {
    return databaseCache.get(new ResourceKey(name.trim().toUpperCase(), parmType.trim().toUpperCase()));
  }
}
