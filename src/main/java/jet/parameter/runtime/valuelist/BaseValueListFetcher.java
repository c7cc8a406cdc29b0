/*
 * Fetches the rows behind a parameter's value list and turns them into parallel vectors of
 * bind-value items and display strings. getValueList works out which columns to map, then
 * fetchResultSet runs the fetch. fetchResultSet resolves a row-level-security policy, uses the
 * three abstract hooks to get a data description, a query and a result set, and sets the query's
 * special fields, upstream parameter values, filters, options and sorter. toValueLists then
 * converts each row. The distinctSorted field is written in fetchResultSet and read in
 * toValueLists, so on one instance the fetch must run before the conversion.
 */
package jet.parameter.runtime.valuelist;

import java.io.IOException;
import java.security.acl.NotOwnerException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.acl.JetAcl;
import jet.acl.JetPolicy;
import jet.acl.PermissionManager;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbDouble;
import jet.connect.DbTime;
import jet.connect.DbValue;
import jet.cs.jacl.JPermissionLinkException;
import jet.cs.jacl.JPolicyLinkException;
import jet.cs.jacl.SecurityData;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.RawDataQueryOption;
import jet.dataengine.api.query.SpecialFields;
import jet.formula.JavaFormulaContainer;
import jet.formula.ParamDesc;
import jet.log.JRLogger;
import jet.parameter.UserInput;
import jet.parameter.definition.SortByColumn;
import jet.parameter.definition.ValueListSortInfo;
import jet.parameter.runtime.valuelist.item.EvalueatedValueListItem;
import jet.parameter.util.ValueListItemUtil;
import jet.server.api.SecurityContext;
import jet.universe.JetUDatabase;
import jet.universe.JetUParamBuildInFileQuery;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.util.RLSTools;

import toolkit.db.PsqlQuery;
import toolkit.db.version2.CallTrace;

public abstract class BaseValueListFetcher implements IValueListFetcher {
	private static JRLogger logger = JRLogger.getLogger(BaseValueListFetcher.class.getName());
	
	/**
	 * Set by the constructor or setValueListFetcherContext; every later step reads universe, user,
	 * security, limits and locale through it, so replacing it changes what the next fetch uses.
	 */
	protected IValueListFetcherContext context;
	
	protected BaseValueListFetcher(IValueListFetcherContext context) {
		this.context = context;
	}

	public void setValueListFetcherContext(IValueListFetcherContext context){
		this.context = context;
	}
	
	/**
	 * Called first in fetchResultSet with the merged RLS policy string, or with null when the
	 * parameter has no security entry.
	 */
	protected abstract DataDescription createDataDescription(String policy) throws DSException;
	/**
	 * Receives the description from createDataDescription; if the result is a JDataSourceQuery,
	 * fetchResultSet also sets its policy, catalog, data source and query name.
	 */
	protected abstract JRawDataQuery createQuery(DataDescription desc) throws DSException;
	/**
	 * Runs the fully configured query; toValueLists turns a null result into two empty vectors.
	 */
	protected abstract ResultSet getResultSet(JRawDataQuery query)
			throws DSException, JRStopEngineException, ConditionException, IOException;
	
	/**
	 * Builds the PermissionManager in priority order: a non-null security context wins, then
	 * security data with the user name, then the user name alone. Returns that manager's RLS
	 * policy, which may be null.
	 */
	private JetPolicy resolveRlsPolicy(JetUDatabase jetUDatabase, String securityEntry, String userName, SecurityContext secContext, SecurityData secData)
			throws JPermissionLinkException, JPolicyLinkException, NotOwnerException{
		JetAcl acl = jetUDatabase.getAclByResourceName(securityEntry).getAcl();

		logger.info("BaseValueListFetcher/getPolicy()/securityEntry="+securityEntry+";userName="+userName);
		
		PermissionManager aclManager;
		if(secContext == null){
			if(secData == null)
				aclManager = new PermissionManager(acl, userName);
			else
				aclManager = new PermissionManager(acl, userName, secData);
		} else {
			aclManager = new PermissionManager(acl, secContext);
		}
		return aclManager.getRLSPolicy();
	}
	
	/**
	 * Set only for sort type 3, from desc.isDistinct(), and it then tells toValueLists to drop
	 * duplicate rows after conversion; being an instance field, its value carries over between
	 * calls on the same fetcher.
	 */
	private boolean distinctSorted = false;
	/**
	 * Returns null instead of throwing when RLS gives the user no policy; toValueLists maps that
	 * to empty lists.
	 */
	private ResultSet fetchResultSet(ParamDesc desc, String[] mappingNames)
		throws DSException, JPermissionLinkException, JPolicyLinkException, NotOwnerException,
			JRStopEngineException, ConditionException, IOException
	{
		
		String dataSource = desc.getDataSource();
		String policy = null;
		String securityEntry = desc.getSecurityEntry();
		// RLS applies only for a non-empty security entry; otherwise policy stays null and neither
		// the description nor the query gets one.
		if(securityEntry != null && securityEntry.length() > 0){
			JetPolicy resolvedPolicy = null;
			JetUDatabase jetUDatabase = context.getUniverse(desc).getDatabase(dataSource);
			
				resolvedPolicy = resolveRlsPolicy(jetUDatabase, securityEntry, context.getUserName(desc),
						context.getSecurityContext(desc, securityEntry), context.getSecurityData(desc));
				if(resolvedPolicy == null) {
					logger.warn("baseValueListFetcher.getResultSet()/user is not authorized by RLS.");
					return null;
				}
			policy = PsqlQuery.getStringOfWPGroups(RLSTools.mergeSCGroups(resolvedPolicy));
		}
		
		DataDescription dast = createDataDescription(policy);
		JRawDataQuery jQuery = createQuery(dast);
		// Only data-source queries get policy, catalog, data source and query name here; other
		// query types get them through the data description.
		if ( jQuery instanceof JDataSourceQuery ) {
			if(policy != null)
				((JDataSourceQuery) jQuery).setPolicy(policy);
			((JDataSourceQuery) jQuery).setCatalog(context.getUniverse(desc));
			((JDataSourceQuery) jQuery).setDataSourceName(dataSource);
			((JDataSourceQuery) jQuery).setQueryName(desc.getDefinition().getBindColumn().getQueryName());
		}

		// Special fields give the query the current date, current time and user name.
		SpecialFields spf  = new SpecialFields();
		DbDate date = new DbDate();
		Calendar calendar = Calendar.getInstance();
		date.set(calendar.getTimeInMillis());
		spf.setModifiedDate(date);
		DbTime time = new DbTime();
		// The time is built from the date's own millisecond value, so both fields describe the
		// same instant.
		time.set(date.value);
		spf.setModifiedTime(time);

		String userName = context.getUserName(desc);
		logger.debug("BaseValueListFetcher.getResultSet() userName: " + userName);
		spf.setUserName(new DbChar(userName));
		jQuery.setSpecialFields(spf);

		//support JavaFormula
		jQuery.setJavaFormula(new JavaFormulaContainer());
						
		//parameter value
		ParameterValueList pvl = new ParameterValueList();
		
		Hashtable pvHastTable = context.getRelatedParameters(desc);
		Vector filters = new Vector();

		// Each related parameter not set to all values becomes a filter if IExpBuilder can build
		// one. Every related parameter, filtered or not, is added to the parameter value list.
		if(pvHastTable != null){
			for (Enumeration pvEnum = pvHastTable.elements(); pvEnum.hasMoreElements();) {

				ParamDesc pd = (ParamDesc) pvEnum.nextElement();
				
				if(pd.isAllSelected()==false)
				{
					IExpression ex = IExpBuilder.toIExpression(pd, context);
					if(ex == null){
						if(logger.isDebugEnabled())
							logger.debug("Parameter '"+pd.getName()+"' not creating IExpression.");
					} else {
						filters.add(ex);
						
						if(logger.isDebugEnabled()){
							logger.debug("Parameter '"+pd.getName()+"' created IExpression: "+ex);
						}
					}					
				}
				//Should add to parameter value list, or else for common value list, may have error
				pvl.addParameterValue(pd);
				
				if(logger.isDebugEnabled()){
					logger.debug("Parameter '"+desc.getName()+"' has upper level parameter: "
							+pd.getName()+";hashCode="+pd.hashCode()+";value="+pd.getValue());
				}
				
			}
		}
		else
		{
			if(logger.isDebugEnabled()){
				logger.debug("Parameter '"+desc.getName()+"' context.getRelatedParameters() returns null.");
			}
		}

		// Cascading by query
		Vector pds = context.getParamUsedByQuery(desc);
		if( null != pds )
		{
			for (Iterator iter = pds.iterator(); iter.hasNext();)
			{
				ParamDesc pdq = (ParamDesc) iter.next();
				// Names are compared case-insensitively, so a parameter listed as used by its own
				// query is skipped with a warning instead of being added.
				if( pdq.name.equalsIgnoreCase( desc.name ))
				{
					logger.warn("Invalid dependency between parameters. Cannot define cascading parameter base on itself: "+pdq.name, new CallTrace());
					continue;
				}
				
				pvl.addParameterValue( pdq );
				if( logger.isDebugEnabled())
				{
					logger.debug("Parameter '"+desc.getName()+"' has upper level parameter by query: "
							+pdq.getName()+";hashCode="+pdq.hashCode()+";value="+pdq.getValue());
				}
			}
		}
		else
		{
			if( logger.isDebugEnabled())
			{
				logger.debug("Parameter '"+desc.getName()+"' context.getParamUsedByQuery() returns null.");
			}			
		}
		
		// Parameter values are attached only if at least one related or query-used parameter was
		// collected.
		if (pvl.size() > 0)
			jQuery.setParameterValues(pvl);

		String queryName = desc.getDefinition().getBindColumn().getQueryName();
		JetUQueriable queriable = context.getUniverse(desc).getQueriableByResourceName(desc.getDataSource(), queryName);

		if(logger.isDebugEnabled()){
			logger.debug("Parameter '"+desc.getName()+"' bind query: "+queryName+";instance="+queriable);
		}
		
		// Filters go onto the query only when the bind queriable is neither a JetUQuery nor a
		// JetUParamBuildInFileQuery; for those, only the parameter values added above reach the
		// query. Two or more filters are joined with IExpBuilder.and, e.g. two related parameters
		// give and(desc, context, [e1, e2]); a single filter is used as is.
		if( !((queriable instanceof JetUQuery) || (queriable instanceof JetUParamBuildInFileQuery)) && filters.size() > 0){
			IExpression [] ex = new IExpression[filters.size()];
			for(int i=0; i<filters.size();i++){
				ex[i] = (IExpression)filters.elementAt(i);
			}
			if(filters.size() > 1)
				jQuery.setFilters(IExpBuilder.and(desc, context, ex));
			else
				jQuery.setFilters(ex[0]);
		}
		if(logger.isDebugEnabled())
			logger.debug("Parameter '"+desc.getName()+"' filter: "+jQuery.getFilters());
		
		// The row limit comes from the context's maximum item count, and data is not cut, so every
		// mapped field is returned.
		RawDataQueryOption opt = new RawDataQueryOption();
		opt.setDistinct(desc.isDistinct());
		opt.setMaxRecords(context.getMaxItemCount(desc));
		//Always get all fields.
		opt.setCutData(false);
		jQuery.setOption(opt);

		ISortExpression is = IExpBuilder.toSortExpression(desc, context);
		if(null != is)
			jQuery.setSorter(is);

		// With no sort info, sortType stays -1 and takes the default branch. Sort type 3 leaves
		// the option's distinct flag as set above and copies it into distinctSorted, so rows are
		// also deduplicated after conversion.
		int sortType = -1;
		ValueListSortInfo sortInfo = desc.getDefinition().getSortInfo();
		if( null != sortInfo )
			sortType = sortInfo.getSortType();
		switch ( sortType )
		{
		default:
				opt.setDistinct(desc.isDistinct());
			break;

		case 3:
			distinctSorted = desc.isDistinct();
			break;
			
		}
		// For bind column
		jQuery.setMappingNames(mappingNames);
		
		return this.getResultSet(jQuery);
	}
	
	/**
	 * Builds the upper-cased column list: for sort type 3 the sort-by columns come first, then
	 * each bind column candidate not already present. Example: sort by [name] with candidates [id,
	 * Name] gives [NAME, ID].
	 */
	public Vector[] getValueList(ParamDesc desc)
			throws DSException, JPermissionLinkException,JPolicyLinkException,
			NotOwnerException, SQLException, JRStopEngineException, ConditionException, IOException
	{
		String [] bindColumnCandidates = desc.getDefinition().getBindColumn().getAllColumnNames();
		
		Vector allColumnNames = new Vector();
		ValueListSortInfo sortInfo = desc.getDefinition().getSortInfo();
		if( null != sortInfo && sortInfo.getSortType() == 3 )
			for ( Iterator iter = sortInfo.getSortByColumns().iterator();  iter.hasNext();)
				allColumnNames.add( ((SortByColumn) iter.next()).getSortByColumn().toUpperCase());

		for( int i = 0; i < bindColumnCandidates.length; i++ )
			if( ! allColumnNames.contains( bindColumnCandidates[i].toUpperCase()))
				allColumnNames.add(bindColumnCandidates[i].toUpperCase());
		
		String [] mappingNames = new  String [allColumnNames.size()];
		allColumnNames.copyInto( mappingNames );

		ResultSet resultSet = fetchResultSet(desc, mappingNames);
		
		Vector vlValues[] = toValueLists(resultSet, desc);
		
		return vlValues;
	}
	
	/**
	 * @param resultSet
	 * @return List of DbValue
	 * @throws SQLException 
	 */
	private Vector buildDbValues(Vector names, ResultSet resultSet) throws SQLException {
		Vector dbValueList = new Vector();
		ResultSetMetaData md = resultSet.getMetaData();
		int numCols = md.getColumnCount();
		for( int i = 0; i < names.size(); i ++)
		{
			String name = (String) names.elementAt(i);
			for (int j = 1; j <= numCols; j++)
			{
				if( name.equalsIgnoreCase(md.getColumnName(j)))
				{
					DbColDesc colDesc = new DbColDesc(name, md.getColumnType(j), 
							md.getPrecision(j), md.getScale(j), md.isNullable(j));
					colDesc.setColIndex(j);
					DbValue dbValue = DbValue.makeDbValue(colDesc);
					if (dbValue instanceof DbChar)
						dbValue.getColDesc().precision = 0;
					
					dbValueList.add(dbValue);
				}
			}
		}
		return dbValueList;
	}

	/**
	 * @return result values
	 * 		Returned Vector[0] vector of DbValues
	 * 		Returned Vector[1] vector of String
	 */
	private Vector[] toValueLists(ResultSet resultSet, ParamDesc desc) throws SQLException {
		if(null == resultSet)
			return new Vector[] {new Vector(), new Vector()};
		String paramType = desc.type;
		// The clone keeps the insert at index 0 from changing the definition's own display column
		// list.
		Vector displayValues = (Vector)desc.getDefinition().getBindColumn().getDisplayColumns().clone();
		displayValues.add(0, desc.getDefinition().getBindColumn().getValueColumn());
				
		Vector dbValueList = buildDbValues(displayValues, resultSet);
		
		// point to the list (bind value, display 1, display 2 .....)
		Vector[] values = new Vector[ displayValues == null ? 0 : displayValues.size() ];
		int i = values.length;
		while ( --i >= 0)
			values[i]= new Vector(16);
		// Holder of the parameter's declared column type, used when the fetched value column has a
		// different SQL type.
		DbValue firstDbValue = DbValue.makeDbValue(desc.getColDesc());
		DbValue dbValue = null;
		DbValueConverter dbc = new DbValueConverter(); 
		while(resultSet.next()){

			// The DbValue holders are reused for every row, so the bind value is cloned before it
			// is stored. Display columns store a string, with "" for null.
			for( int idx = values.length; --idx >= 0; )			// column values
			{
				dbValue = (DbValue)dbValueList.elementAt(idx);
				dbValue.set(resultSet, dbValue.getColDesc().getColIndex());
				if( idx == 0 ){
					// bind value
					DbValue actualValue = null;
					// On a type mismatch, a Number parameter converts through DbValueConverter
					// into the parameter-typed holder (for example DbDecimal 12.5 becomes 12.5)
					// and keeps null as null; other types copy with set.
					if(dbValue.getSqlType() != firstDbValue.getSqlType()){
						if( paramType.equalsIgnoreCase("Number") )
			    		{
							if(!dbValue.isNull()){
								((DbDouble)firstDbValue).set(dbc.toDouble(dbValue));
							} else {
								firstDbValue.setNull();
							}
			    		}
			    		else
			    		{
			    			firstDbValue.set(dbValue);
			    		}
						actualValue = (DbValue)firstDbValue.clone();
					} else {
						actualValue = (DbValue)dbValue.clone();
					}
		    		
		    		// The display text is formatted by the parameter in the context's locale and
		    		// attached to the item as its user input.
		    		String displayValue = desc.getDisplayValue(actualValue, context.getLocale(desc));
		    		EvalueatedValueListItem item = ValueListItemUtil.toValueListItem(actualValue);
		    		item.setUserInput(displayValue, false, null, null);
		    		values[idx].add(item);					
				} else {
					values[idx].add(dbValue.bNull ? "" : dbValue.toString());
				}
			}
		}
		// With only a value column, null items are dropped. Each remaining item is read back both
		// as a DbValue and as UserInput to fill the two result vectors.
		if (values.length == 1 )
		{
			Vector[] validValues = new Vector[] {new Vector(), new Vector() };
			// Keep only the non-null values of values[0]
			for( int c = 0; c < values[0].size(); c++)
			{
				dbValue = (DbValue) values[0].elementAt(c);
				if ( !dbValue.isNull())
				{
					validValues[0].add(dbValue);
					validValues[1].add(((UserInput)dbValue).getUserInput());
				}
			}
			values = validValues;
		}
		
		// Keeps rows in first-seen order, comparing each row with every kept row via equals.
		// Example: rows (1,"A"), (1,"A"), (1,"B") become (1,"A"), (1,"B").
		if( distinctSorted )
		{
			Vector distinctedValues[] = new Vector[values.length];
			int size2Sort = values.length;
			while( --size2Sort >= 0 )
			{
				distinctedValues[size2Sort] = new Vector(16);
			}
			for( int r = 0; r < values[0].size(); r++ )
			{
				// a row is skipped only when an already added row has the same value in every column
				boolean alreadyAdded = false;
				for( int k = 0; k < distinctedValues[0].size() && !alreadyAdded; k++ )
				{
					boolean same = true;
					for( int c = 0; c < values.length; c++ )
					{
						Object v = values[c].elementAt(r);
						same = same && (v == null ? distinctedValues[c].elementAt(k) == null : v.equals( distinctedValues[c].elementAt(k)));
					}
					alreadyAdded = same;
				}
				if ( !alreadyAdded )
				{
					for( int c = 0; c < values.length; c++ )
					{
						distinctedValues[c].add( values[c].elementAt(r));
					}
				}
			}			
			values = distinctedValues;
		}
		
		return values;
	}

}
