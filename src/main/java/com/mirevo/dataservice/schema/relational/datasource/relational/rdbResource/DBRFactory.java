/*
 * Hands out DBResourceBundle instances, one per combination of database, database version, driver
 * and driver version, kept in a static map. A Connection is first reduced to a DBVersion from its
 * JDBC metadata, with DBVersion helpers normalizing the raw strings. The bundle lookup then builds
 * a key from the four version fields, and creates and caches a bundle on the first request for
 * that key.
 */
package com.mirevo.dataservice.schema.relational.datasource.relational.rdbResource;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.util.HashMap;

import jet.dataengine.api.DSException;

public class DBRFactory {

  /**
   * Keyed by "database/dbVer/driver/driverVer"; this class only ever adds entries.
   */
  private static HashMap bundleCache = new HashMap();

  public static DBResourceBundle getDBResourceBundle(Connection conn) throws DSException {
    // request a garbage collection before reading the metadata
    Runtime rt = Runtime.getRuntime();
    rt.gc();
    long usedMem1=rt.totalMemory()/1024 - rt.freeMemory()/1024;
    long begin1=System.currentTimeMillis();

    DBVersion dbv = getDBVersion(conn);

    return getDBResourceBundle(dbv);
  }

  public static DBResourceBundle getDBResourceBundle(DBVersion dbv) throws DSException {
    String database = dbv.getDatabase();
    String dbVer = dbv.getDBVer();
    String driver = dbv.getDriver();
    String driverVer = dbv.getDriverVer();

    // Example: database X, version 9, driver D and driver version 1 give "X/9/D/1"; a null field
    // shows up as "null".
    String dbvKey = database + "/" + dbVer + "/" + driver + "/" + driverVer;
    // The HashMap is not synchronized itself, so all access to it is guarded by the map.
    synchronized (bundleCache) {
      DBResourceBundle bundle = (DBResourceBundle) bundleCache.get(dbvKey);
      if(bundle == null) {
        // The bundle gets a new DBVersion built from just these four fields, so the driver type
        // from getDBVersion is neither part of the key nor passed on.
        DBVersion thisDbv = new DBVersion(database, dbVer, driver, driverVer);
        bundle = new DBResourceBundle(thisDbv);
        bundleCache.put(dbvKey, bundle);
      }
      return bundle;
    }
  }
  
  public static DBVersion getDBVersion(Connection conn){
	     String database;
	     String dbVer;
	     String driver;
	     String driverVer;
	     try{
	       DatabaseMetaData md = conn.getMetaData();
	       database = md.getDatabaseProductName();
	       dbVer = md.getDatabaseProductVersion();
	       driver = md.getDriverName();
	       driverVer = md.getDriverVersion();
	       String url=md.getURL();
	       String user=md.getUserName();

	     }
	     catch(Exception e){
	       // If the metadata cannot be read, all four raw fields become empty strings, and a
	       // DBVersion is still built from them.
	       database="";
	       dbVer = "";
	       driver = "";
	       driverVer = "";
	     }
	     // Only the first element of getVersion's result and three elements of getDriverVer's
	     // result are used; the driver type is upper-cased.
	     String[] drv=DBVersion.getDriverVer(driver, driverVer);
	     String[] db=DBVersion.getVersion(dbVer);
	     String dbName=DBVersion.getProductName(database);
	     String ver=db[0];
	     String drvName=drv[0];
	     String drvVer=drv[1];String drvType=drv[2].toUpperCase();
	     DBVersion dbv=new DBVersion(dbName,ver,drvName,drvVer,drvType);

	     return dbv;
  }
}
