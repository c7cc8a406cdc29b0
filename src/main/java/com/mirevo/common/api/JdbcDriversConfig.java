/*
 * Declares capability lookups per JDBC driver name and version: a fetch size, where
 * DISABLE_FETCHSIZE means none, and three support flags.
 */
package com.mirevo.common.api;

public interface JdbcDriversConfig 
{
    public static final int DISABLE_FETCHSIZE=0;	
    public int getFetchSize(String driverName, String version);
    public boolean isSupportMaxDuration(String driverName, String version);
    public boolean isSupportMaxRows(String driverName, String version); 
    public boolean isSupportCancelQueryStatement(String driverName, String version);

}
