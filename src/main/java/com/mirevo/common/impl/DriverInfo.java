/*
 * Carries one driver entry that DriverLoader built from the properties file: its name, vendor and
 * version, plus a fetch size and three support flags, which JRJdbcDriversConfig matches by name
 * and version.
 */
package com.mirevo.common.impl;

import java.util.HashMap;

/**
 *
 * DriverInfo is used internal to cateched driver information that load from JdbcDriversConfig.properties file.
 * Such as setFetchSize,supportMaxDuration,supportMaxRows,supprtCancelQueryStatement and their drivernames and versions etc. 
 *
 */
public class DriverInfo 
{
	/**
	 * Each of these maps has a single entry from property key to value; for example, a line
	 * DriverName_1=x gives {DriverName_1=x}. Lookups read that one value through
	 * values().iterator().next().
	 */
	private HashMap driverName = null;  
	private HashMap vendors = null;		
	private HashMap versions = null;	    
	private int fetchSize;
	private boolean supportMaxDuration=false;
	private boolean supportMaxRows=false;
	private boolean supportCancelQueryStatement=false;
	/**
	 * The constructor stores the maps as given, and the getters return those same map objects.
	 */
	public DriverInfo(HashMap driverName, HashMap vendor, HashMap version, int fetchSize, boolean supportMaxDuration, boolean supportMaxRows, boolean supportCancelQueryStatement)
	{
		this.driverName = driverName;
		this.vendors = vendor;
		this.versions = version;
		this.fetchSize = fetchSize;
		this.supportMaxDuration=supportMaxDuration;
		this.supportMaxRows=supportMaxRows;
		this.supportCancelQueryStatement=supportCancelQueryStatement;
	}   

	public HashMap getDriverName()
	{
		return driverName;
	}    
	public HashMap getVendor()
	{
		return vendors;
	}
	public HashMap getVersion()
	{
		return versions;
	}  
	public int getFetchSize()
	{
		return fetchSize;
	} 
	public boolean isSupportMaxDuration()
	{
		return supportMaxDuration;
	}
	public boolean isSupportMaxRows()
	{
		return supportMaxRows;
	}
	public boolean isSupportCancelQueryStatement()
	{
		return supportCancelQueryStatement;
	}
}
