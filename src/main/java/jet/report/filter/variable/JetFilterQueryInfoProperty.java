/*
 * Records which data query a filter variable is bound to: a query-type number plus data source,
 * connection, query, RC, BV and BC names, all created as properties of the parent expression
 * passed in. setFromQueryInfo and convertToQueryInfo translate between these properties and a
 * QueryInfo. equals compares only the names that matter for the current type.
 * fillPropsToIndecialMap appends the seven property names to an owner's index map so the owner can
 * expose them by index.
 */
package jet.report.filter.variable;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.universe.tools.QueryInfo;

public class JetFilterQueryInfoProperty 
{
	/**
	 * Query type marking that no query is bound; it is also the initial type, and
	 * setFromQueryInfo(null) restores it.
	 */
	private static final int NO_QUERY = -1;

	private JetNumber queryType;
	private JetString dsName;
	private JetString connectionName;
	private JetString queryName;	
	private JetString rcName;
	private JetString bvName;
	private JetString bcName;
	
	protected JetFilterQueryInfoProperty(JetVariableExpression parent)
	{
		// Property names given here match the keys written by fillPropsToIndecialMap; dsName
		// starts as "Data Source 1", and the other names start without a value.
		queryType  = new JetNumber(parent, "QueryType", NO_QUERY);
		dsName     = new JetString(parent, "dsName", "Data Source 1");
		dsName.enableAllChangeBys(false);
		connectionName = new JetString(parent, "ConnectionName");
		connectionName.enableAllChangeBys(false);
		queryName      = new JetString(parent, "queryName");
		queryName.enableAllChangeBys(false);
		rcName         = new JetString(parent, "RCName");
		rcName.enableAllChangeBys(false);
		bvName         = new JetString(parent, "BVName");
		bvName.enableAllChangeBys(false);
		bcName         = new JetString(parent, "BCName");
		bcName.enableAllChangeBys(false);
	}
	
	
	/**
	 * Assigns consecutive indices starting at index and returns the next free one. For example,
	 * index 10 gives QueryType 10 through BCName 16 and returns 17.
	 */
	protected static int fillPropsToIndecialMap(HashMap map, int index)
	{
		map.put("QueryType" , new Integer(index++));
		map.put("dsName" , new Integer(index++));
		map.put("ConnectionName" , new Integer(index++));
		map.put("queryName" , new Integer(index++));
		map.put("RCName" , new Integer(index++));
		map.put("BVName" , new Integer(index++));
		map.put("BCName" , new Integer(index++));
		
		return index;
	}
	
	/**
	 * 返回filter的 数据源类型。
	 * @return 数据源类型
	 */
	public int getQueryType() {
		return queryType.intValue();
	}

	/**
	 * 返回数据源名
	 */
	public String getDSName() {
		return dsName.get();
	}
	
	
	/**
	 * 返回查询名
	 */
	public String getQueryName() {
		return queryName.get();
	}

	
	/**
	 * 返回RC名
	 */
	public String getRcName()
	{
		return rcName.get();
	}
	
		
	/**
	 * 返回BV名
	 */
	public String getBvName()
	{
		return bvName.get();
	}
	
	
	/**
	 * 返回BC名
	 */
	public String getBcName()
	{
		return bcName.get();
	}	
	
	
	/**
	 * 按查询类型比较两个查询信息是否指向同一查询（名称不区分大小写）
	 */
	public boolean equals(Object o)
	{
		if(o instanceof JetFilterQueryInfoProperty)
		{
			JetFilterQueryInfoProperty queryInfo = (JetFilterQueryInfoProperty)o;
			int myQueryType = queryType.intValue();
			int objQueryType = queryInfo.queryType.intValue();
			if(myQueryType != objQueryType)
				return false;
			// Two objects with no query are equal whatever names they still hold.
			if(myQueryType == NO_QUERY)
				return true;

			//公共属性
			boolean isConnectionEqual = dsName.get().equalsIgnoreCase(queryInfo.dsName.get())
									&& connectionName.get().equalsIgnoreCase(queryInfo.connectionName.get());
									
			// Data source and connection must match for types 1 to 4, and every name comparison
			// ignores case. Type 1 compares the query name, type 2 the BC name, type 3 the query
			// and RC names, and type 4 the query and BV names.
			boolean ret = true;
			
			switch(myQueryType)
			{																
				case 1:
					ret = isConnectionEqual
							&& queryName.get().equalsIgnoreCase(queryInfo.queryName.get());
					break;
				case 2:
					ret = isConnectionEqual		
							&& bcName.get().equalsIgnoreCase(queryInfo.bcName.get()) ;
					break;
				case 3:
					ret = isConnectionEqual	
							&& queryName.get().equalsIgnoreCase(queryInfo.queryName.get())
							&& rcName.get().equalsIgnoreCase(queryInfo.rcName.get()) ;	
					break;						
				case 4:
					ret = isConnectionEqual	
							&& queryName.get().equalsIgnoreCase(queryInfo.queryName.get())
							&& bvName.get().equalsIgnoreCase(queryInfo.bvName.get()) ;												
					break;	
				// Any other type is equal as soon as the type numbers match.
				default:	
					ret = true;
			}
			return ret;
		}
		return false;
	}


	
	/**
	 * 通过属性直接生成对应的字符串
	 */	
	public String toString()
	{
		switch(queryType.intValue())
		{
			case NO_QUERY:
				return "No Query"  ;
			case 1:
				return  queryName.get() ;
			case 2:
				return  bcName.get();
			case 3:
				return  queryName.get() + "BC[" + bcName.get() + "]";						
			case 4:
				return queryName.get() + "BV[" + bvName.get() + "]";
		}
		// Reached for any type other than -1 and 1 to 4.
		return "unkown";
	}


	public QueryInfo convertToQueryInfo()
	{
		// Each type maps to the QueryInfo factory that takes the names that type uses.
		switch(queryType.intValue())
		{
			case 1:
				return QueryInfo.getQueryInstance(dsName.get(), connectionName.get(), queryName.get());
			case 2:
				return QueryInfo.getBCInstance(dsName.get(), connectionName.get(), bcName.get());
			case 3:
				return QueryInfo.getRCInstance(dsName.get(), connectionName.get(), queryName.get(), rcName.get());						
			case 4:
				return QueryInfo.getBVInstance(dsName.get(), connectionName.get(), queryName.get(), bvName.get());
            default:
				// NO_QUERY and any unknown type give null, and passing that null back to
				// setFromQueryInfo resets this object to NO_QUERY.
				return null;
		}
	}


	public void setFromQueryInfo(QueryInfo qi)
	{
		// A null input clears the type and the four query names but leaves dsName and
		// connectionName as they were.
		if(qi == null)	
		{
			queryType.set(NO_QUERY);
			queryName.set("");
			bcName.set("");
			rcName.set("");
			bvName.set("");
			return;		
		} 
		
		int queryType = qi.getQueryType();
		this.queryType.set(queryType);
		
		dsName.set(qi.getDSName());
		connectionName.set(qi.getConnectionName());
		
		// Each case blanks the names its type does not use, so equals and toString see only the
		// relevant ones. For a type outside 1 to 4, the four names keep their previous values.
		switch(queryType)
		{		
			case 1:
				queryName.set(qi.getQueryName());
				bcName.set("");
				rcName.set("");
				bvName.set("");
				break;
				
			case 2:
				queryName.set("");
				bcName.set(qi.getBCName());
				rcName.set("");
				bvName.set("");
				break;	
				
			case 3:
				queryName.set(qi.getQueryName());
				bcName.set("");
				rcName.set(qi.getRCName());	
				bvName.set("");
				break;							
			case 4:
				queryName.set(qi.getQueryName());
				bcName.set("");
				rcName.set("");
				bvName.set(qi.getBVName());
				break;	
		}
	}
}
