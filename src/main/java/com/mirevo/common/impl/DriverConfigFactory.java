/*
 * Returns one shared JdbcDriversConfig per implementation class, named by the driver_config system
 * property or JRJdbcDriversConfig when that is blank, created by reflection and cached statically.
 */
package com.mirevo.common.impl;

import com.mirevo.common.api.JdbcDriversConfig;

import java.util.Hashtable;

public class DriverConfigFactory 
{
	private static Hashtable instances = new Hashtable(2);
	private static final String DRIVER_CONFIG_KEY = "driver_config";
	private static final String DEFAULT_CONFIG_CLASS = "com.mirevo.common.impl.JRJdbcDriversConfig";

	public static JdbcDriversConfig getJdbcDriversConfig()
	{
		try
		{
			String implClassname = (String) System.getProperties().get(DRIVER_CONFIG_KEY);        
			
			if (implClassname == null || implClassname.trim().length() == 0)
			{
				implClassname = DEFAULT_CONFIG_CLASS;
			}        
			
			Object instance = instances.get(implClassname);
			
			// An instance is created only once DriverLoader has loaded the properties file;
			// otherwise null is returned and nothing is cached. Reflection or cast errors are
			// printed and also give null.
			if (instance == null && DriverLoader.getInstance() != null)
			{
				instance = Class.forName(implClassname).newInstance();
				instances.put(implClassname,instance);                
			}
            
			return (JdbcDriversConfig) instance;          
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}        
		return null;        
	}
}
