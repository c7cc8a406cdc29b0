/*
 * Identifies a query-related resource by data source, connection and query names, plus a type:
 * QUERY, BC, RC or BV. The type decides which extra name is stored. The static factories are the
 * only way to build an instance, since both constructors are private. equals and hashCode ignore
 * the connection name and compare names without regard to case, so instances can serve as keys in
 * hash collections. toString builds a readable dotted label that starts with the type.
 */
package jet.universe.tools;

import jet.universe.JetUResourceEntity;

public class QueryInfo
{
	public static final int QUERY = 1;
	public static final int BC = 2;
	public static final int RC = 3;
	public static final int BV = 4;

	
	private int    queryType;
	
	private String dsName;
	private String connectionName;
	private String queryName;
	private String rcName;
	private String bvName;
	private String bcName;
	
	/**
	 * Used by the RC and BV factories. auxName goes to bvName when the type is BV and to rcName
	 * otherwise, so the other field stays null.
	 */
	private QueryInfo(String dsName, String connectionName, String queryName, String auxName, int queryType)
	{
		this.dsName          = dsName;
		this.connectionName  = connectionName;
		this.queryName       = queryName;
		this.queryType       = queryType;
		if(queryType == BV)
			this.bvName  = auxName;
		else
			this.rcName  = auxName;				
	}

	
	/**
	 * Used by the QUERY and BC factories. For BC, the name passed in is stored as both queryName
	 * and bcName.
	 */
	private QueryInfo(String dsName, String connectionName, String queryName, int queryType)
	{
		this.dsName          = dsName;
		this.connectionName  = connectionName;
		this.queryName       = queryName;
		this.queryType       = queryType;
		
		if(queryType == QUERY)
			this.queryName  = queryName;
		else
			this.bcName   = queryName;
				
	}

	
	public static QueryInfo getBVInstance(String dsName, String connectionName, String queryName, String bvName)
	{
		return new QueryInfo(dsName, connectionName, queryName, bvName, BV);
	}

	
	public static QueryInfo getRCInstance(String dsName, String connectionName, String queryName, String rcName)
	{
		return new QueryInfo(dsName, connectionName, queryName, rcName, RC);
	}
	

	public static QueryInfo getQueryInstance(String dsName, String connectionName, String queryName)
	{
		return new QueryInfo(dsName, connectionName, queryName, QUERY);
	}

	
	public static QueryInfo getBCInstance(String dsName, String connectionName, String bcName)
	{
		return new QueryInfo(dsName, connectionName, bcName, BC);
	}


	public static QueryInfo getInstance(JetUResourceEntity jre)
	{
		return null;
	}

	
	public String getDSName()
	{
		return dsName;
	}
	
	
	public String getConnectionName()
	{
		return connectionName;
	}
	
	
	public String getQueryName()
	{
		return queryName;
	}
	
	
	public String getRCName()
	{
		return rcName;
	}
	
	
	public String getBVName()
	{
		return bvName;
	}
	
	
	public String getBCName()
	{
		return bcName;
	}
	
	
	public int getQueryType()
	{
		return queryType;
	}
	
	
	public boolean equals(Object obj)
	{
		if(obj instanceof QueryInfo)
		{
			QueryInfo queryInfo = (QueryInfo)obj;
			
			// The types must be equal and the data source names must match ignoring case. After
			// that, the names checked depend on the type: BC checks bcName; QUERY checks
			// queryName; RC checks queryName and rcName; any other type checks queryName and
			// bvName. The names used must not be null, or a NullPointerException is thrown.
			if(queryType == queryInfo.getQueryType() && dsName.equalsIgnoreCase(queryInfo.getDSName()))
			{
				if(queryType == BC)
					return bcName.equalsIgnoreCase(queryInfo.getBCName());
				else if(queryType == QUERY)
					return queryName.equalsIgnoreCase(queryInfo.getQueryName());	
				else if(queryType == RC)
					return queryName.equalsIgnoreCase(queryInfo.getQueryName()) && rcName.equalsIgnoreCase(queryInfo.getRCName());
				else
					return queryName.equalsIgnoreCase(queryInfo.getQueryName()) && bvName.equalsIgnoreCase(queryInfo.getBVName());			
			}
		}
		
		return false;
	}
	
	
	private int hashCache = 0;
	
	
	public int hashCode()
	{
		// The hash is computed once and cached, with 0 meaning not yet computed. Names are
		// upper-cased so that names differing only in case hash alike, in step with equals. For
		// QUERY (type 1): 16 * 32 = 512, plus 1 gives 513. Then 513 * 32 plus the hash of the
		// upper-cased data source name, then that total * 32 plus the hash of the upper-cased
		// query name.
		if(hashCache==0)
		{
			int temp=queryType;
			int		base=32;
			int myhashcode=16*base;
			myhashcode=myhashcode+temp;
			myhashcode=(base*myhashcode)+dsName.toUpperCase().hashCode();
			if(queryType == BC)
				myhashcode=(base*myhashcode)+bcName.toUpperCase().hashCode();
			else if(queryType == QUERY)
				myhashcode=(base*myhashcode)+queryName.toUpperCase().hashCode();
			else if(queryType == RC)
			{
				myhashcode=(base*myhashcode)+queryName.toUpperCase().hashCode();
				myhashcode=(base*myhashcode)+rcName.toUpperCase().hashCode();
			}
			else
			{
				myhashcode=(base*myhashcode)+queryName.toUpperCase().hashCode();
				myhashcode=(base*myhashcode)+bvName.toUpperCase().hashCode();
			}	
			this.hashCache = myhashcode;
		}
		
		return  (int)this.hashCache;
	}
	
	/**
	 * Gives labels such as "Query:ds.conn.q" or "RC:ds.conn.q.rc". A type outside the four
	 * constants gives an empty string.
	 */
	public String toString()
	{
		String str = "";
		
		if(getQueryType() == QUERY)
			str ="Query:"+getDSName()+"."+getConnectionName()+"."+getQueryName();
		else if(getQueryType() == BC)
			str ="BC:"+getDSName()+"."+getConnectionName()+"."+getBCName();
		else if(getQueryType() == BV)
			str ="BV:"+getDSName()+"."+getConnectionName()+"."+getQueryName()+"."+getBVName();
		else if(getQueryType() == RC)
			str ="RC:"+getDSName()+"."+getConnectionName()+"."+getQueryName()+"."+getRCName();
		
		return str;
	  }
}
