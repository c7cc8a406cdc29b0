/*
 * Answers driver capability queries from the entries DriverLoader parsed. Each method returns its
 * default (DISABLE_FETCHSIZE or false) for a null name or version, or when the file failed to
 * load. Otherwise it scans the list and returns the setting of the first entry whose name and
 * version match.
 */
package com.mirevo.common.impl;

import com.mirevo.common.api.JdbcDriversConfig;

import java.util.ArrayList;

public class JRJdbcDriversConfig implements JdbcDriversConfig
{
	@Override
	public int getFetchSize(String driverName, String version) 
	{
		if(driverName==null || version==null)
			return DISABLE_FETCHSIZE;
		
		// After the first call, getInstance only returns the cached loader, so the file is read at
		// most once.
		DriverLoader loaderTmp=DriverLoader.getInstance();
		if(loaderTmp==null)
			return DISABLE_FETCHSIZE;
		ArrayList driverInfos=loaderTmp.getDriverInfos();
		for(int i=0,length = driverInfos.size();i<length;i++)
		{
		    DriverInfo di=(DriverInfo)driverInfos.get(i);
		    // Matching is exact and case-sensitive, and the vendor is ignored. Because
		    // DriverLoader appends entries in reverse file order, the first match is the last
		    // matching definition in the file.
		    if(driverName.equals(di.getDriverName().values().iterator().next())&&
				version.equals(di.getVersion().values().iterator().next()))
				return di.getFetchSize();
		}
		// No matching entry gives the same default as a missing file.
		return DISABLE_FETCHSIZE;
	}
	@Override
	public boolean isSupportMaxDuration(String driverName, String version) 
	{	
	
		if(driverName==null || version==null)
			return false;
		DriverLoader loaderTmp=DriverLoader.getInstance();
		if(loaderTmp==null)
			return false;
		ArrayList driverInfos=loaderTmp.getDriverInfos();
		// This is the same lookup as getFetchSize, but it reads the max-duration flag, which came
		// from the supportMaxDurPushDown lines.
		for(int i=0,length = driverInfos.size();i<length;i++)
		{
		    DriverInfo di=(DriverInfo)driverInfos.get(i);
		    if(driverName.equals(di.getDriverName().values().iterator().next())&&
				version.equals(di.getVersion().values().iterator().next()))
		        return di.isSupportMaxDuration();
		}
	
		return false;
	}
	@Override
	public boolean isSupportMaxRows(String driverName, String version) 
	{	
	
		if(driverName==null || version==null)
			return false;
		DriverLoader loaderTmp=DriverLoader.getInstance();
		if(loaderTmp==null)
			return false;
		ArrayList driverInfos=loaderTmp.getDriverInfos();
		for(int i=0,length = driverInfos.size();i<length;i++)
		{
		    DriverInfo di=(DriverInfo)driverInfos.get(i);
		    if(driverName.equals(di.getDriverName().values().iterator().next())&&
				version.equals(di.getVersion().values().iterator().next()))
		        return di.isSupportMaxRows();
		}
	
		return false;
	}
	@Override
	public boolean isSupportCancelQueryStatement(String driverName, String version) 
	{	
	
		if(driverName==null || version==null)
			return false;
		DriverLoader loaderTmp=DriverLoader.getInstance();
		if(loaderTmp==null)
			return false;
		ArrayList driverInfos=loaderTmp.getDriverInfos();
		for(int i=0,length = driverInfos.size();i<length;i++)
		{
		    DriverInfo di=(DriverInfo)driverInfos.get(i);
		    if(driverName.equals(di.getDriverName().values().iterator().next())&&
				version.equals(di.getVersion().values().iterator().next()))
		        return di.isSupportCancelQueryStatement();
		}
	
		return false;
	}
}
