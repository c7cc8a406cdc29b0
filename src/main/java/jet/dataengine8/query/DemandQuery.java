/*
 * Holds the settings of an on-demand query: a catalog, a data source name, a query name, a list of
 * join entries and an optional data description, on top of the raw-data state inherited from the
 * base class. Setters call checkClose and checkCanBeChange before storing. check validates the
 * names and rewrites filters and parameter names against the data source's database. It also
 * accepts a data description only if its type is one of three values. copy(int), copy() and
 * duplicate create new queries that share this query's catalog and arrays. supportPushdown decides
 * whether parameter values may be sent to the database.
 */
package jet.dataengine8.query;

import com.mirevo.api.objectmanager.CatalogKey;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.JDemandQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.util.DSLog;
import jet.dataengine.util.StringTools;
import jet.datasource.InputStreamFactory;
import jet.universe.JetUConnection;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;
import jet.universe.JetUWebServiceConnection;
import jet.universe.JetUXMLConnection;

public class DemandQuery extends ARawDataQuery implements JDemandQuery 
{
	// key used for log indentation
	private static String indentKey = "DemandQuery";

	/**
	 * Optional; when set, check limits its type and copy and copy(int) clone it, while duplicate
	 * leaves it out.
	 */
	private DataDescription dataDescription; 

	private JetUUniverse catalog;
	private String dataSourceName;
	private String queryName;
	/**
	 * Starts as the shared empty array, so dump and getJoinList work without a null test;
	 * setJoinList never stores null.
	 */
	private String[] joinList = ZERO_STRING_ARRAY;
	
	private InputStreamFactory inputStreamFactory;
	private boolean hasStreamFactory = false;
	
	private CatalogKey catalogId;
	
	
	public DemandQuery() throws DSException {
		super();
	}

	public DemandQuery(QueryManager manager, int id) throws DSException {
		super(manager, id);

		// Only this constructor, the one that takes a manager and id, writes this external debug
		// message carrying the id.
		log.externalDebug(1007,new Object[]{"On deman query",String.valueOf(id)});
	}

	@Override
	public JetUUniverse getCatalog() throws DSException {
		super.checkClose();
		return this.catalog;
	}

	@Override
	public void setCatalog(JetUUniverse catalog) throws DSException {
		super.checkClose();
		super.checkCanBeChange();
		this.catalog = catalog;
	}

	@Override
	public String getDataSourceName() throws DSException {
		super.checkClose();
		return this.dataSourceName;
	}

	@Override
	public void setDataSourceName(String dataSourceName) throws DSException {
		super.checkClose();
		super.checkCanBeChange();
		this.dataSourceName = dataSourceName;
	}

	@Override
	public String getQueryName() throws DSException {
		super.checkClose();
		return this.queryName;
	}

	@Override
	public void setQueryName(String queryName) throws DSException {
		super.checkClose();
		super.checkCanBeChange();
		this.queryName = queryName;
	}

	@Override
	public String[] getJoinList() throws DSException {
		super.checkClose();
		// Returns a copy, so callers cannot change the stored join list through the result.
		return (String[])this.joinList.clone();
	}

	@Override
	public void setJoinList(String[] joinList) throws DSException {
		super.checkClose();
		super.checkCanBeChange();
		// A null argument is ignored, keeping the previous list.
		if (joinList != null) {
			this.joinList = (String[]) joinList.clone();
		}
	}

	@Override
	public void check() throws DSException, JRStopEngineException {
		super.check();
		
		if (this.catalog == null) {
			throw new DSException(1052);
		}
		if (this.dataSourceName == null) {
			throw new DSException(1110);
		}
		// The name lookups run before filters and parameter names are rewritten against the
		// database for this data source.
		this.checkDataSourceName(this.catalog, this.dataSourceName);
		this.checkQueryName(this.catalog, this.dataSourceName, this.queryName);
		this.checkMappingName(this.catalog, this.dataSourceName);
		
		this.filters = ExpressionToolKit.replaceAllName(this.catalog.getDatabase(this.dataSourceName),
				this.filters);
		// The shared NULL_ParameterList constant is skipped by identity, so it is never updated in
		// place.
		if (this.parameterValueList != null
				&& this.parameterValueList != ParameterValueList.NULL_ParameterList)
		{
			this.parameterValueList.updateParameterName(this.catalog.getDatabase(this.dataSourceName));
		}
		
		
		// The blank-name test runs after the lookups and rewrites, so it is reached only when
		// those succeed.
		if (StringTools.isEmptyStringWithTrim(queryName)) {
			throw new DSException(1111);
		}
		if( this.dataDescription != null ) {
			// A null description skips this test; a set one must have one of three type values or
			// check fails.
			if( this.dataDescription.getType() != 122889 
					&& this.dataDescription.getType() != 4106
					&& this.dataDescription.getType() != 2097165) {
				throw new DSException(1148);
			}
		}
	}

	@Override
	public void dump() throws DSException {
		checkClose();
		
		// Output is written only when ad hoc logging is on and the log is at debug level.
		if (DSLog.isAdhoc() && log.isDebugEnabled()) {
			
			log.debug("Demand Query:");
			log.indent(indentKey);

			super.dump();

			log.debug("universe: "
					+ (this.catalog == null ? "null" : this.catalog.getName()));
			log.debug("dataSourceName: " + this.dataSourceName);
			log.debug("on demand queryName: " + this.queryName);
			log.debug("join paths: size = " + this.joinList.length);
			// The inner indent nests the join entries under their size line.
			log.indent(indentKey);
			for (int i = 0, size = joinList.length; i < size; i++) {
				log.debug(joinList[i]);
			}
			log.deIndent(indentKey);

			log.deIndent(indentKey);
			log.debug("End Demand Query.");
		}
	}

	@Override
	public JQuery copy(int id) throws DSException {
		super.checkClose();
		DemandQuery q = new DemandQuery(manager, id);

		super.copyRawDataQuery(q);
		
		// The description is cloned, so the copy can be changed without touching this one; dump is
		// then called on this query's own description.
		if( this.dataDescription != null ) {
			q.setDataDescription((DataDescription) this.dataDescription.clone());
			this.dataDescription.dump();
		}
		
		q.catalogId = this.catalogId;
		q.catalog = this.catalog;
		q.dataSourceName = this.dataSourceName;
		q.queryName = this.queryName;
		// mappingNames and joinList are assigned by reference, so both queries hold the same
		// arrays; setJoinList replaces the array rather than editing it, so a later set on one
		// does not reach the other.
		q.mappingNames = this.mappingNames;
		q.joinList = this.joinList;

		return q;
	}

	@Override
	public JQuery copy() throws DSException {
		super.checkClose();
		// Same as copy(int) except that the new query comes from the no-argument constructor, with
		// no manager or id.
		DemandQuery q = new DemandQuery();

		super.copyRawDataQuery(q);
		
		if( this.dataDescription != null ) {
			q.setDataDescription((DataDescription) this.dataDescription.clone());
			this.dataDescription.dump();
		}
		
		q.catalogId= this.catalogId;
		q.catalog = this.catalog;
		q.dataSourceName = this.dataSourceName;
		q.queryName = this.queryName;
		q.mappingNames = this.mappingNames;
		q.joinList = this.joinList;

		return q;	}

	@Override
	public ARawDataQuery duplicate() throws DSException {
		super.checkClose();
		
		// Unlike both copy methods, duplicate does not carry over the data description.
		DemandQuery q = new DemandQuery();
		
		super.copyRawDataQuery(q);
		q.catalogId= this.catalogId;
		q.catalog = this.catalog;
		q.dataSourceName = this.dataSourceName;
		q.queryName = this.queryName;
		q.mappingNames = this.mappingNames;
		q.joinList = this.joinList;
		
		return q;
	}

	@Override
	public boolean supportPushdown() {
		
		// Needs catalog and dataSourceName already set, since the database is dereferenced without
		// a null test; a missing, XML or web service connection rules pushdown out.
		JetUConnection conn = this.catalog.getDatabase(this.dataSourceName).getConnection();
		if( conn == null || conn instanceof JetUXMLConnection || conn instanceof JetUWebServiceConnection)
		{ 
			return false;
		}
		
		//For Jdbc Connection
		JetUJDBCConnection jdbcConn = (JetUJDBCConnection) conn;
		
		// Any other connection is handled as JDBC, and one specific driver class name disables
		// pushdown.
		String driver = jdbcConn.getJdbcDriver();
		if (driver != null && driver.equals("com.mirevo.jdbc.obj.ObjectDriver"))
		{
			return false;
		}
		
		JetUQuery query = this.catalog.GetQueryByResourceName(this.dataSourceName, this.queryName);
		if( query instanceof JetUQuery)
		{
			JetUQuery psqlQuery = (JetUQuery) query;
			// The order here is user-defined SQL, then the statement creator, then unions, and any
			// of them refuses pushdown; an enabled creator blocks pushdown here but allows it in
			// DataSourceQuery.
			String userDefinedSql = psqlQuery.getPsqlQuery().getUserDefinedQueryStmt();
			if( !StringTools.isEmptyStringWithTrim(userDefinedSql))
			{
				return false;
			}
			if (psqlQuery.enableSQLStmtCreator.get()) {
				return false;
			}
			if( psqlQuery.getPsqlQuery().getUnionVector().size() != 0)
			{
				return false; // it's a union query, should not push down parameter value to database.
			}
		} else {
			// Reached when the lookup returns null, since instanceof is false for null.
			return false;
		}
		
		return true;
	}
	
	@Override
	protected void clearMemory() {
		super.clearMemory();
		
		// dataDescription, catalogId and the stream factory fields are not cleared here.
		catalog = null;
		dataSourceName = null;
		queryName = null;
		joinList = null;
	}

	/**
	 * @return Returns the inputStremFactory.
	 */
	@Override
	public InputStreamFactory getInputStremFactory() throws DSException 
	{
		return inputStreamFactory;
	}

	/**
	 * @return Returns the hasStreamFactory.
	 */
	@Override
	public boolean hasInputStreamFactory() 
	{
		return this.hasStreamFactory;
	}

	/**
	 * @param inputStreamFactory The inputStremFactory to set.
	 */
	@Override
	public void setInputStreamFactory(InputStreamFactory inputStreamFactory) throws DSException 
	{
		// The flag tracks whether the new factory is non-null.
		if( inputStreamFactory == null ) {
			hasStreamFactory = false;
		} else {
			hasStreamFactory = true;
		}
		
		this.inputStreamFactory = inputStreamFactory;
		
		// These lines are passed to log.debug without an isDebugEnabled test.
		log.debug(" *** Query : HDSQuery. hasStreamFactory:" + hasStreamFactory + "."); 
		log.debug(" *** InputStreamFactory: " + this.inputStreamFactory);
		
	}

	@Override
	public DataDescription getDataDescription() throws DSException {
		super.checkClose();
		
		// Returns the stored description itself, not a clone.
		return this.dataDescription;
	}

	@Override
	public void setDataDescription(DataDescription description) throws DSException {
		super.checkClose();
		super.checkCanBeChange();
		
		this.dataDescription = description;
	}

	@Override
	public CatalogKey getCatalogID() {
		return catalogId;
	}

	/**
	 * Stores the key with no close or change check; all three copy methods pass it on.
	 */
	public void setCatalogID(CatalogKey catalogId) {
		this.catalogId = catalogId;
	}
}
