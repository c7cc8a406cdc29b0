/*
 * Parses the driver properties file once into a list of DriverInfo entries. getInstance builds the
 * single loader on its first call. loadDriverInfos reads the file line by line and groups each
 * DriverName_ line with the Vendor_, Version_ and capability lines after it into a seven-row
 * String table. addDriverInfos then merges values shared between those tables and turns each table
 * into a DriverInfo for JRJdbcDriversConfig to search.
 */
package com.mirevo.common.impl;

import com.mirevo.common.api.JdbcDriversConfig;
import com.mirevo.util.JRLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import jet.ReportEnv;

/**
* DriverLoader is used internal to load driver information from JdbcDriversConfig.properties file.
* 
*/
public class DriverLoader 
{
	private ArrayList driverInfos=null;	
	private static DriverLoader instance=null;
	/**
	 * Set by the first getInstance call whether or not loading worked, so a failed load is never
	 * retried and instance stays null.
	 */
	private static boolean bLoaded=false;
	private String binPath="";
	private DriverLoader()
	{
		driverInfos=new ArrayList();
		binPath=ReportEnv.binPath+"JdbcDriversConfig.properties";
	}
	public static DriverLoader getInstance()
	{
		if(bLoaded==false)
		{
			DriverLoader loaderTmp=new DriverLoader();
			if(loaderTmp.loadDriverInfos())
				instance=loaderTmp;
			bLoaded=true;
		}
		return instance;
	}
	public ArrayList getDriverInfos()
	{
		return driverInfos;
	}
	/**
     * This method loads driver info from JDBCDriverConfig.properties,and
     * configurate supprot info of jdbc driver
     *@return false if the cfg file is missing, unreadable or holds no valid driver info
     */	
	private boolean loadDriverInfos()
	{
		if(!(new File(binPath)).exists())
		{
			if (JRLog.isTrace(4)) {
				JRLog.trace(4, "Load JdbcDriverConfig.properties: File no found!");
            }
			return false;
		}
		try
		{
			ArrayList array=new ArrayList();
			String[][] driverInfoTmp=null;
			String strName="";
			String strValue="";
			FileReader fr=new FileReader(binPath);
			BufferedReader fileReader=new BufferedReader(fr);
			String str;
			while((str=fileReader.readLine())!=null)
			{
				// Lines without '=' are ignored. The key is the trimmed text before the first '='
				// and the value is the trimmed rest, so a=b=c gives key a and value b=c.
				int idx=str.indexOf('=');
				if(idx==-1)
					continue;
				strName=str.substring(0,idx).trim();
				strValue=str.substring(idx+1).trim();
								
				// Key types are recognised by searching the whole line, value included. A line
				// commented with '#' still matches and starts a record, which later fails
				// validation because its name key starts with '#'.
				if(str.indexOf("DriverName_")!=-1)
				{//begin an new driver info
					if(array.size()>=0 && driverInfoTmp!=null)
					{
						// The finished record is kept only if its name, vendor and version rows
						// each have a non-empty key not starting with '#' and a non-empty value;
						// otherwise it is dropped silently.
						boolean bvalid=true;
						for(int a=0;a<3;a++)
							if(driverInfoTmp[a][1].startsWith("#")||driverInfoTmp[a][1].equals("")||
							   driverInfoTmp[a][2].equals(""))
							{
								bvalid=false;
								break;
							}
						if(bvalid)
							array.add(driverInfoTmp);
					}
					// Rows are {label, key, value} in a fixed order: name, vendor, version, fetch
					// size (value defaults to DISABLE_FETCHSIZE), then the max-rows, max-duration
					// and cancel flags (values default to empty). The indexes 0 to 6 used below
					// rely on this order.
					driverInfoTmp=new String[][]{{"DriverName","",""},{"Vendor","",""},{"Version","",""},{"setFetchSize","",""+JdbcDriversConfig.DISABLE_FETCHSIZE},{"supportMaxRowPushDown","",""},{"supportMaxDurPushDown","",""},{"supportCancelQueryStatement","",""}};
					driverInfoTmp[0][1]=strName;
					driverInfoTmp[0][2]=strValue;
					continue;
				}
				// A Vendor_ line or any later key type that comes before the first DriverName_
				// line is skipped, because driverInfoTmp is still null.
				if(driverInfoTmp==null)
					continue;
				if(str.indexOf("Vendor_")!=-1)
				{
					driverInfoTmp[1][1]=strName;
					driverInfoTmp[1][2]=strValue;
					continue;
				}
				if(str.indexOf("Version_")!=-1)
				{
					driverInfoTmp[2][1]=strName;
					driverInfoTmp[2][2]=strValue;
					continue;
				}
				if(str.indexOf("setFetchSize_")!=-1)
				{
					driverInfoTmp[3][1]=strName;
					// A fetch-size key commented with '#' keeps its key but has its value reset to
					// DISABLE_FETCHSIZE; the flag rows below likewise reset to false.
					if(strName.substring(0,1).equalsIgnoreCase("#"))
					{
						driverInfoTmp[3][2]=""+JdbcDriversConfig.DISABLE_FETCHSIZE;
						continue;
					}
					driverInfoTmp[3][2]=strValue;
					continue;
				}
				if(str.indexOf("supportMaxRowPushDown_")!=-1)
				{
					driverInfoTmp[4][1]=strName;
					if(strName.substring(0,1).equalsIgnoreCase("#"))
					{
						driverInfoTmp[4][2]=""+false;
						continue;
					}
					driverInfoTmp[4][2]=strValue;
					continue;
				}
				if(str.indexOf("supportMaxDurPushDown_")!=-1)
				{	
					driverInfoTmp[5][1]=strName;
					if(strName.substring(0,1).equalsIgnoreCase("#"))
					{
						driverInfoTmp[5][2]=""+false;
						continue;
					}
					driverInfoTmp[5][2]=strValue;
					continue;
				}
				if(str.indexOf("supportCancelQueryStatement_")!=-1)
				{	
					driverInfoTmp[6][1]=strName;
					if(strName.substring(0,1).equalsIgnoreCase("#"))
					{
						driverInfoTmp[6][2]=""+false;
						continue;
					}
					driverInfoTmp[6][2]=strValue;
					continue;
				}
								
				
			}
			fr.close();
			 
			// The last record has no following DriverName_ line to flush it, so it is validated
			// here with the same rule.
			if(driverInfoTmp!=null)
			{
				boolean bvalid=true;
				for(int a=0;a<3;a++)
					if(driverInfoTmp[a][1].startsWith("#")||driverInfoTmp[a][1].equals("")||
					   driverInfoTmp[a][2].equals(""))
					{
						bvalid=false;
						break;
					}
				if(bvalid)
					array.add(driverInfoTmp);				
			}
			if(array.size()<=0)
			{
				return false;
			}
			addDriverInfos(array);
			if(driverInfos.size()<=0)
				return false;	
		}
		catch(IOException ioe)
		{
			return false;
		}
		return true;
	}

	/**
     * This method is used internal to load driver info contrast the information which is cateched. 
     * If the drivername is the same and the driver property is different,the new property will overide the old one.
     *@param array DriverInfo is cateched and stored in array.
     */	
	private void addDriverInfos(ArrayList array)
	{
		if(driverInfos==null)
			driverInfos=new ArrayList();
        // First pass, over rows 0 to 5 (the cancel row is left out): when a later record's key
        // equals an earlier record's key, ignoring case, the later record copies its non-empty
        // value into the earlier one. Because i runs downward, the last record wins: three records
        // sharing a key with values v0, v1 and v2 all end with v2.
        for(int i=array.size()-1;i>=0;i--)
        {
            String driverInfoTmp[][]=(String[][])array.get(i);
            for(int j=i-1;j>=0;j--)
            {
                String driverInfoTmpSub[][]=(String[][])array.get(j);
                for(int k=0;k<6;k++)
                {
                    if(driverInfoTmpSub[k][1].equalsIgnoreCase(driverInfoTmp[k][1]) && driverInfoTmp[k][2].length()>0)
                        driverInfoTmpSub[k][2]=driverInfoTmp[k][2];
                }
            }
        }
        
        // Second pass, from the last record down: earlier records with the same
        // name[vendor+version] identity, compared ignoring case (for example DrvA[VendA+1.0]),
        // take the later record's fetch-size, max-rows and max-duration values before they are
        // converted themselves. Entries are therefore appended in reverse file order.
        for(int i=array.size()-1;i>=0;i--)
        {
            String driverInfoTmp[][]=(String[][])array.get(i);
            String driver1=driverInfoTmp[0][2]+"["+driverInfoTmp[1][2]+"+"+driverInfoTmp[2][2]+"]";
            for(int j=i-1;j>=0;j--)
            {
                String driverInfoTmpSub[][]=(String[][])array.get(j);
                String driver2=driverInfoTmpSub[0][2]+"["+driverInfoTmpSub[1][2]+"+"+driverInfoTmpSub[2][2]+"]";
                if(driver2.equalsIgnoreCase(driver1))
                {
                    driverInfoTmpSub[3][2]=driverInfoTmp[3][2];
                    driverInfoTmpSub[4][2]=driverInfoTmp[4][2];
                    driverInfoTmpSub[5][2]=driverInfoTmp[5][2];
                }
            }
			HashMap name = new HashMap();
			HashMap vendor = new HashMap();
 			HashMap ver = new HashMap();
                    	int fetchSize=-1;
                    	boolean supportMaxDuration=false;
                    	boolean supportMaxRows=false;
			boolean supportCancelQueryStatement=false;
			name.put(driverInfoTmp[0][1],driverInfoTmp[0][2]);
			vendor.put(driverInfoTmp[1][1],driverInfoTmp[1][2]);
			ver.put(driverInfoTmp[2][1],driverInfoTmp[2][2]);
			                    
			// Parsing stops at the first failure, so a non-numeric fetch size gives
			// DISABLE_FETCHSIZE and leaves all three flags false. A flag is true only for the text
			// true, in any case.
			try
			{
				fetchSize = Integer.valueOf(driverInfoTmp[3][2]).intValue();
				supportMaxDuration = driverInfoTmp[5][2].equalsIgnoreCase("true");
				supportMaxRows = driverInfoTmp[4][2].equalsIgnoreCase("true");
				supportCancelQueryStatement = driverInfoTmp[6][2].equalsIgnoreCase("true");
				
			}	
			catch(NumberFormatException e)
			{
			    if (JRLog.isTrace(4)) {
					JRLog.trace(4, "Create DriverInfo: FetchSize ="+fetchSize+" is illegal!");
                }
                    	    fetchSize = JdbcDriversConfig.DISABLE_FETCHSIZE;
            }
			DriverInfo di = new DriverInfo(name, vendor, ver, fetchSize,supportMaxDuration,supportMaxRows,supportCancelQueryStatement);
			driverInfos.add(di);
		}
	}
}
