/*
 * Holds the settings of a query against one named query of one data source in a catalog. It
 * validates those settings, copies them into new queries and decides whether parameter values may
 * be pushed down to the database. Callers fill the fields through setters that first call the base
 * class's checkClose and checkCanBeChange. They then call check, which rejects missing or unknown
 * names and rewrites filters and parameter names against the catalog's database for the data
 * source. copy and duplicate build new queries from the inherited raw-data state plus these
 * fields, and clearMemory drops the references.
 */
package jet.dataengine8.query;

import com.mirevo.api.objectmanager.CatalogKey;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.util.DSLog;
import jet.dataengine.util.StringTools;
import jet.datasource.InputStreamFactory;
import jet.formula.JetRptFormula;
import jet.universe.JetUConnection;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;
import jet.universe.JetUWebServiceConnection;
import jet.universe.JetUXMLConnection;

public class DataSourceQuery extends ARawDataQuery implements JDataSourceQuery 
{
	// key used for log indentation
	private static String indentKey = "DataSourceQuery";

	private JetUUniverse catalog;
	private String dataSourceName;
	private String queryName;
	private String wherePortion;
	/**
	 * Starts as the shared empty formula array, so check, dump and getPass1Formulas can loop over
	 * it without a null test; setPass1Formulas never stores null.
	 */
	private JetRptFormula[] pass1Formulas = ZERO_FORMULA_ARRAY;
	private String policy;
	
	private InputStreamFactory inputStreamFactory;
	/**
	 * Kept in step with inputStreamFactory by setInputStreamFactory: true exactly when the factory
	 * last set was non-null.
	 */
	private boolean hasStreamFactory = false;
	
	private CatalogKey catalogId;
	
	public DataSourceQuery() throws DSException {
		super();
	}

	public DataSourceQuery(QueryManager manager, int id) throws DSException {
		super(manager, id);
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
	public String getWherePortion() throws DSException {
		super.checkClose();
		return this.wherePortion;
	}

	@Override
	public void setWherePortion(String wherePortion) throws DSException {
		super.checkClose();
		super.checkCanBeChange();
		this.wherePortion = wherePortion;
	}

	@Override
	public JetRptFormula[] getPass1Formulas() throws DSException {
		super.checkClose();
		// Returns a copy, so a caller editing the returned array does not change the formulas held
		// here.
		return (JetRptFormula[])this.pass1Formulas.clone();
	}

	@Override
	public void setPass1Formulas(JetRptFormula[] pass1Formulas) throws DSException {
		super.checkClose();
		super.checkCanBeChange();
		// A null argument is ignored, leaving the previous formulas, or the empty array, in place.
		if (pass1Formulas != null) {
			this.pass1Formulas = (JetRptFormula[]) pass1Formulas.clone();
		}
	}

	@Override
	public void setPolicy(String policy) throws DSException {
		super.checkClose();
		super.checkCanBeChange();
		this.policy = policy;
	}

	@Override
	public String getPolicy() throws DSException {
		super.checkClose();
		return this.policy;
	}

	@Override
	public void check() throws DSException, JRStopEngineException {
		super.check();
		
		if (this.catalog == null) {
			throw new DSException(1055);
		}
		if (this.dataSourceName == null) {
			throw new DSException(1056);
		}
		if (StringTools.isEmptyStringWithTrim(queryName)) {
			throw new DSException(1057);
		}

		// The name lookups run before the rewrites below, which call catalog.getDatabase with the
		// same data source name.
		checkDataSourceName(this.catalog, this.dataSourceName);
		this.checkQueryName(this.catalog, this.dataSourceName, this.queryName);
		this.checkMappingName(this.catalog, this.dataSourceName);
		// Filters are replaced by the result of replaceAllName against this data source's
		// database, so check changes state as well as validating it.
		this.filters = ExpressionToolKit.replaceAllName(this.catalog.getDatabase(this.dataSourceName),
				this.filters);
		// The shared NULL_ParameterList constant is excluded by identity, so it is never updated
		// in place.
		if (this.parameterValueList != null
				&& this.parameterValueList != ParameterValueList.NULL_ParameterList)
		{
			this.parameterValueList.updateParameterName(this.catalog.getDatabase(this.dataSourceName));
		}
				
		for (int i = 0; i < pass1Formulas.length; i++) {
			JetRptFormula f = pass1Formulas[i];
            // A formula is rejected when its type attribute is not 9, it uses neither system
            // variables nor next/previous values, and it is a sum formula; the error carries the
            // formula's name.
            if (f.formulainfo.formulatype.getAttr() != 9 && (!f.useSysVars() && !f.isNextPrev()) && f.isSumFormula()) {
                throw new DSException(1106,
                	new Object[] { f.getName() });
            }
        }
	}

	@Override
	public void dump() throws DSException {
		checkClose();

		// Nothing is written unless ad hoc logging is on and the log is at debug level; the inner
		// test repeats the outer one.
		if (DSLog.isAdhoc() && log.isDebugEnabled()) {
			if (log.isDebugEnabled()) {
				log.debug("DataSource Query:");
				log.indent(indentKey);

				super.dump();

				log.debug("universe: "
						+ (this.catalog == null ? "null" : this.catalog.getName()));
				log.debug("dataSourceName: " + this.dataSourceName);
				log.debug("queryName: " + this.queryName);
				log.debug("wherePortion: " + this.wherePortion);

				log.debug("Pass1 formulas: size = "
						+ this.pass1Formulas.length);
				// This extra indent/deIndent pair nests the formula names under the size line.
				log.indent(indentKey);
				for (int i = 0, size = pass1Formulas.length; i < size; i++) {
					JetRptFormula f = pass1Formulas[i];
					log.debug(f.getName());
				}
				log.deIndent(indentKey);
				log.debug("End Pass1 formulas");
				

				log.debug("Policy: " + this.policy);
				log.deIndent(indentKey);
				log.debug("End DataSource Query.");
			}

		}
	}

	@Override
	public JQuery copy(int id) throws DSException {
		super.checkClose();
		// Unlike duplicate, the new query is bound to this query's manager and given the caller's
		// id.
		DataSourceQuery q = new DataSourceQuery(manager, id);

		copyRawDataQuery(q);
		
		q.catalogId = this.catalogId;
		// The catalog object and the name strings are shared by reference with the new query.
		q.catalog = this.catalog;
		q.dataSourceName = this.dataSourceName;
		q.queryName = this.queryName;
		// The identity test skips cloning the shared empty array; in that case the field keeps
		// whatever copyRawDataQuery or the constructor set.
		if (this.mappingNames != ARawDataQuery.ZERO_STRING_ARRAY) {
			q.mappingNames = (String[]) this.mappingNames.clone();
		}
		q.wherePortion = this.wherePortion;
		if (this.pass1Formulas != ZERO_FORMULA_ARRAY) {
			q.pass1Formulas = (JetRptFormula[]) this.pass1Formulas.clone();
		}
		q.policy = this.policy;

		return q;
	}

	@Override
	public JQuery copy() throws DSException {
		// Delegates to duplicate, so the result comes from the no-argument constructor and gets no
		// manager or id here.
		return this.duplicate();
	}

	@Override
	public ARawDataQuery duplicate() throws DSException {
		super.checkClose();
		DataSourceQuery q = new DataSourceQuery();

		copyRawDataQuery(q);
		q.catalogId= this.catalogId;
		q.catalog = this.catalog;
		q.dataSourceName = this.dataSourceName;
		q.queryName = this.queryName;
		if (this.mappingNames != ARawDataQuery.ZERO_STRING_ARRAY) {
			q.mappingNames = (String[]) this.mappingNames.clone();
		}
		q.wherePortion = this.wherePortion;
		if (this.pass1Formulas != ZERO_FORMULA_ARRAY) {
			q.pass1Formulas = (JetRptFormula[]) this.pass1Formulas.clone();
		}
		q.policy = this.policy;
		
		return q;
	}

	@Override
	public boolean supportPushdown() {
		// Needs catalog and dataSourceName already set, since the database for the data source is
		// dereferenced without a null test. No connection, an XML connection or a web service
		// connection rules pushdown out.
		JetUConnection conn = this.catalog.getDatabase(this.dataSourceName).getConnection();

		if( conn == null || conn instanceof JetUXMLConnection || conn instanceof JetUWebServiceConnection)
		{
			return false;
		}
		
		//For Jdbc Connection
		JetUJDBCConnection jdbcConn = (JetUJDBCConnection) conn;
		
		// Any other connection is handled as JDBC, and one specific driver class name also
		// disables pushdown.
		String driver = jdbcConn.getJdbcDriver();
		if (driver != null && driver.equals("com.mirevo.jdbc.obj.ObjectDriver"))
		{
			return false;
		}
		
		// A null lookup result fails the instanceof test and ends in false.
		JetUQuery query = this.catalog.GetQueryByResourceName(this.dataSourceName, this.queryName);
		if( query instanceof JetUQuery)
		{
			JetUQuery psqlQuery = (JetUQuery) query;
			// An enabled SQL statement creator allows pushdown at once, before the user-defined
			// SQL and union tests; DemandQuery refuses pushdown in this case instead.
			if (psqlQuery.enableSQLStmtCreator.get()) {
				return true;
			}
			
			String userDefinedSql = psqlQuery.getPsqlQuery().getUserDefinedQueryStmt();
			// Non-blank user-defined SQL or any union part disables pushdown; otherwise pushdown
			// is allowed.
			if( !StringTools.isEmptyStringWithTrim(userDefinedSql))
			{
				return false;
			}
			if( psqlQuery.getPsqlQuery().getUnionVector().size() != 0)
			{
				return false; // it's a union query, should not push down parameter value to database.
			}
			
			return true;
		}
		
		return false;
	}

	@Override
	protected void clearMemory() {
		super.clearMemory();

		// Runs after the base class clears its own state; catalogId and the input stream factory
		// fields are not cleared here.
		catalog = null;
		dataSourceName = null;
		queryName = null;
		wherePortion = null;
		pass1Formulas = null;
		policy = null;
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
		// The flag mirrors whether the new factory is null, so hasInputStreamFactory needs no null
		// test.
		if( inputStreamFactory == null ) {
			hasStreamFactory = false;
		} else {
			hasStreamFactory = true;
		}
		
		this.inputStreamFactory = inputStreamFactory;
		
		if (log.isDebugEnabled())
		{
			log.debug(" *** Query : HDSQuery. hasStreamFactory:" + hasStreamFactory + "."); 
			log.debug(" *** InputStreamFactory: " + this.inputStreamFactory);
		}
	}

	@Override
	public CatalogKey getCatalogID() throws DSException {
		return catalogId;
	}

	/**
	 * Stores the key without the close or change checks the other setters make; copy and duplicate
	 * carry it over to new queries.
	 */
	public void setCatalogid(CatalogKey catalogId) throws DSException {
		this.catalogId = catalogId;
	}
}
