/*
 * Holds a filter expression and parameter values that apply on top of a raw data query, which is
 * referenced by its id in the query manager. The base id, parameter values and option setters go
 * through checkClose and checkCanBeChange, so they only take changes while the query is open and
 * still editable. check resolves the base query to a catalog and a data source name, then rewrites
 * the parameter names and the filter expression against that database. Pushdown support comes from
 * the base query and the realtime flag from the root query.
 */
package jet.dataengine8.query;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.RawDataQueryOption;
import jet.universe.JetUUniverse;

public class ComponentFilterQuery extends AQuery implements JComponentFilterQuery {

	/**
	 * May be null or the shared NULL_ParameterList; check skips renaming in both cases.
	 */
	private ParameterValueList parameterValues;
	/**
	 * Replaced by check with the result of ExpressionToolKit.replaceAllName, so after check it
	 * refers to names resolved against the base query's database.
	 */
	private IExpression componentFilter;
	/**
	 * Id of the base raw data query, looked up through manager in supportPushdown and check.
	 */
	private int baseId;
	protected RawDataQueryOption option = new RawDataQueryOption();
	
	public ComponentFilterQuery() throws DSException
	{
		super();
	}
	
	public ComponentFilterQuery(QueryManager manager, int id) throws DSException {
		super("ComponentFilterQuery", manager, id);
	}

	public ParameterValueList getParameterValues() throws DSException {
		checkClose();
		return parameterValues;
	}

	public void setParameterValues(ParameterValueList parameterValues)
			throws DSException {
		checkClose();
		checkCanBeChange();
		this.parameterValues = parameterValues;
	}

	public int getBaseId() throws DSException {
		checkClose();
		return baseId;
	}

	public void setBaseId(int baseId) throws DSException {
		checkClose();
		checkCanBeChange();
		this.baseId = baseId;
	}

	/**
	 * The copy carries only baseId and the filter expression, which is shared by reference;
	 * parameter values, option and displayValueNumber start at their defaults.
	 */
	public JQuery copy(int id) throws DSException {
		checkClose();
		ComponentFilterQuery cz = new ComponentFilterQuery(manager,id);
		cz.baseId = this.baseId;
		cz.componentFilter = this.componentFilter;
		return cz;
	}
	
	/**
	 * Copies the same fields as copy(int), but builds the query with the no-argument constructor
	 * instead of this query's manager and an id.
	 */
	public JQuery copy() throws DSException {
		checkClose();
		ComponentFilterQuery cz = new ComponentFilterQuery();
		cz.baseId = this.baseId;
		cz.componentFilter = this.componentFilter;
		return cz;
	}
	
	public void setQueryOption(RawDataQueryOption option) throws DSException {
		checkClose();
		checkCanBeChange();
		this.option = option;
	}

	public RawDataQueryOption getQueryOption() throws DSException{
		return option;
	}
	
	public IExpression getComponentFilter() {
		return componentFilter;
	}

	/**
	 * Assigns without checkClose or checkCanBeChange.
	 */
	public void setComponentFilter(IExpression componentFilter) {
		this.componentFilter = componentFilter;
	}
	
	public boolean supportPushdown() {
		// The cast throws ClassCastException if the base id names a query that is not a
		// JRawDataQuery.
		JRawDataQuery baseQuery = (JRawDataQuery)manager.getQuery(this.baseId);
		return baseQuery.supportPushdown();
	}
	
	public void close() throws DSException {
		if (this.isClose)
			return;
		super.close();
	}
	
	public void check() throws DSException,JRStopEngineException{	
		super.check();

		// The base must be one of the four raw query types tested below; any other type ends check
		// with IllegalArgumentException.
		ARawDataQuery baseQuery = (ARawDataQuery)manager.getQuery(baseId);
		JetUUniverse catalog=null;
		String dataSourceName=null;
		if(baseQuery instanceof DynamicQuery){// dynamic query
			DataDescription baseDd=((DynamicQuery)baseQuery).getDataDescription();
			// Renaming goes ahead only when bit 0x100 of the description type is set, and again
			// only when bit 0x200 is set; otherwise check returns after super.check. For example,
			// type 0x300 passes both tests, while 0x100 alone reads the catalog and then returns
			// at the second test.
			if((baseDd.getType()&0x100)!=256){
				return;
			}
			catalog=baseDd.getCatalog();
			if((baseDd.getType()&0x200)!=512){
				return;
			}
			dataSourceName=baseDd.getDataSourceName();
		}
		else if (baseQuery instanceof DataSourceQuery) { //other type query
			catalog=((DataSourceQuery)baseQuery).getCatalog();
			dataSourceName=((DataSourceQuery)baseQuery).getDataSourceName();
		}else if(baseQuery instanceof DemandQuery){
			catalog=((DemandQuery)baseQuery).getCatalog();
			dataSourceName=((DemandQuery)baseQuery).getDataSourceName();
		}else if(baseQuery instanceof IterativeQuery){
			catalog=((IterativeQuery)baseQuery).getCatalog();
			dataSourceName=((IterativeQuery)baseQuery).getDataSourceName();
		}else{
			throw new IllegalArgumentException("base query type is wrong"+baseQuery);
		}
		
		// Both values are needed for the database lookup below; a missing catalog raises error
		// 1056's sibling 1055, and a missing data source name raises 1056.
		if(catalog==null){
			throw new DSException(1055);
		}
		if(dataSourceName==null){
			throw new DSException(1056);
		}		
		
		
		// The NULL_ParameterList test compares identity with the shared instance, so only a real
		// list gets its names updated.
		if(parameterValues!=null&&parameterValues!=ParameterValueList.NULL_ParameterList){
			parameterValues.updateParameterName(catalog.getDatabase(dataSourceName));
		}
		componentFilter = ExpressionToolKit.replaceAllName(catalog.getDatabase(dataSourceName),componentFilter);
	}
	
	@Override
	public void setDisplayValueNumber(int displayValueNumber) {
		this.displayValueNumber = displayValueNumber;
	}
	
	/**
	 * Stays 20 until setDisplayValueNumber is called.
	 */
	private int displayValueNumber = 20;
	@Override
	public int getDisplayValueNumber() {
		return displayValueNumber;
	}
	@Override
	public final boolean isRealtimeQuery() throws DSException {
		return this.getRootQuery().isRealtimeQuery();
	}
}
