/*
 * Describes a raw data query that is defined from another query held by the same query manager
 * (referenced by `baseId`). It holds the catalog, the data source name, the source query name, and
 * input and output mapping names. Setters store values as given. `check()` validates them in a
 * fixed order, then finds the base query through the manager and checks it recursively. Locking
 * this query with `setCannotBeChange` also locks that base query. The query reports no pushdown
 * support, and `dump` prints its state only in adhoc debug mode.
 */
package jet.dataengine8.query;

import com.mirevo.api.objectmanager.CatalogKey;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.query.JIterativeQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.util.DSLog;
import jet.dataengine.util.StringTools;
import jet.universe.JetUUniverse;

public class IterativeQuery extends ARawDataQuery implements JIterativeQuery {
	protected final DSLog log = DSLog.getDSLog(getClass().getName());
	private static String INDENT_KEY = "IterativeQuery";
	/**
	 * Id under which the base query is registered in `manager`; `check` and `setCannotBeChange`
	 * both resolve it through `manager.getQuery`.
	 */
	private int baseId; // 基于的另外一个Query
	private String[] inputMappingNames;
	/**
	 * Catalog that `check` uses to validate the data source and query names, and whose database
	 * for `dataSourceName` is used to update parameter names.
	 */
	private JetUUniverse catalog; // base Query所在的Catalog
	private String dataSourceName;
	private String queryName;

	private CatalogKey catalogId;

	public IterativeQuery() throws DSException {
		super();
	}

	public IterativeQuery(QueryManager queryManager, int id) throws DSException {
		super(queryManager, id);
		log.externalDebug(1017, new Object[] { "Iterative Query", String.valueOf(id) });
	}

	public boolean supportPushdown() {
		return false;
	}

	/**
	 * The new query is registered with `manager` under `parentId`. Only the catalog, base id and
	 * input/output mapping names are carried over; data source name, query name and catalog key
	 * are left unset. The mapping name arrays are passed by reference, because the setters assign
	 * them directly.
	 */
	public JQuery copy(int parentId) throws DSException {
		IterativeQuery queryResult = new IterativeQuery(manager, parentId);
		queryResult.setCatalog(this.catalog);
		queryResult.setBaseId(this.baseId);
		queryResult.setInputMappingNames(this.inputMappingNames);
		queryResult.setMappingNames(this.mappingNames);
		return queryResult;
	}

	public ARawDataQuery copy() throws DSException {
		return duplicate();
	}

	/**
	 * 根据现在数据生成一个新的data model Query, 和自身的数据模型完全相同
	 */
	public ARawDataQuery duplicate() throws DSException {
		// Uses the no-argument constructor, so no manager or id is passed. The catalog key, data
		// source name and query name are copied field by field, and the rest goes through the
		// setters.
		IterativeQuery queryResult = new IterativeQuery();
		queryResult.catalogId = this.catalogId;
		queryResult.dataSourceName = this.dataSourceName;
		queryResult.queryName = this.queryName;

		queryResult.setCatalog(this.catalog);
		queryResult.setBaseId(this.baseId);
		queryResult.setInputMappingNames(this.inputMappingNames);
		queryResult.setMappingNames(this.mappingNames);
		return queryResult;
	}

	public int getBaseId() throws DSException {
		return this.baseId;
	}

	public String[] getInputMappingNames() throws DSException {
		return this.inputMappingNames;
	}

	public void setBaseId(int baseId) throws DSException {
		this.baseId = baseId;
	}

	public void setInputMappingNames(String[] sets) throws DSException {
		this.inputMappingNames = sets;
	}

	public JetUUniverse getCatalog() throws DSException {
		super.checkClose();
		return catalog;
	}

	public void setCatalog(JetUUniverse catalog) throws DSException {
		super.checkClose();
		// `checkClose` runs before `checkCanBeChange`, so a closed query fails on the closed check
		// first, even when it is also locked.
		super.checkCanBeChange();
		this.catalog = catalog;
	}

	public String getDataSourceName() throws DSException {
		return dataSourceName;
	}

	public String getQueryName() throws DSException {
		return queryName;
	}

	public void setDataSourceName(String datasourceName) throws DSException {
		this.dataSourceName = datasourceName;
	}

	public void setQueryName(String sourceQueryName) throws DSException {
		this.queryName = sourceQueryName;
	}

	public void dump() throws DSException {
		checkClose();
		// Output is produced only when adhoc logging is on and debug is enabled; otherwise the
		// method returns after the closed check.
		if (!DSLog.isAdhoc()) {
			return;
		}
		if (log.isDebugEnabled()) {
			log.debug("Iterative Query:");
			log.indent(INDENT_KEY);
			super.dump();
			log.debug("base query id: " + this.baseId);
			log.debug("universe: " + (this.catalog == null ? "null" : this.catalog.getName()));
			log.debug("dataSourceName: " + this.dataSourceName);
			log.debug("queryName: " + this.queryName);
			// Both mapping name lists are printed with their sizes and then one name per line.
			log.debug("Input mapping name: size = " + inputMappingNames.length);
			log.indent(INDENT_KEY);
			for (int i = 0, count = inputMappingNames.length; i < count; i++) {
				log.debug(inputMappingNames[i]);
			}
			log.debug("output mapping name: size = " + mappingNames.length);
			log.indent(INDENT_KEY);
			for (int i = 0, count = mappingNames.length; i < count; i++) {
				log.debug(mappingNames[i]);
			}
			log.deIndent(INDENT_KEY);
			log.debug("End Iterative Query.");
		}
	}

	/**
	 * <p>
	 * (1) Catalog must exist. (2) dataSourceName must exist. (3) queryName must
	 * not be empty. (4) Input mapping names must exist. (5) MappingName(length
	 * >= 1). (6) Base query must be a JRawDataQuery and be not closed.
	 * 
	 * Should call super.check() firstly.
	 * 
	 * 
	 * @throws DSException
	 * @throws JRStopEngineException
	 */
	public void check() throws DSException, JRStopEngineException {
		// Checks run in a fixed order and stop at the first failure. Super checks come first. Then
		// the catalog must be non-null (1136), the data source name non-null (1137), and the query
		// name not blank after trimming (1138). Only after those does the catalog validate the
		// names and mappings.
		super.check();
		if (this.catalog == null) {
			throw new DSException(1136);
		}

		if (this.dataSourceName == null) {
			throw new DSException(1137);
		}

		if (StringTools.isEmptyStringWithTrim(this.queryName)) {
			throw new DSException(1138);
		}

		checkDataSourceName(this.catalog, this.dataSourceName);
		checkQueryName(this.catalog, this.dataSourceName, this.queryName);
		checkMappingName(catalog, dataSourceName);
		// Parameter names are updated only for a real parameter list; null and the shared
		// `NULL_ParameterList` placeholder are skipped.
		if (this.parameterValueList != null && this.parameterValueList != ParameterValueList.NULL_ParameterList) {
			this.parameterValueList.updateParameterName(this.catalog.getDatabase(this.dataSourceName));
		}
		if (this.inputMappingNames == null) {
			throw new DSException(1139);
		}

		// An empty output mapping array fails here (1140), but an empty input mapping array
		// passes, since only null is rejected (1139).
		if (this.mappingNames == null || this.mappingNames.length < 1) {
			throw new DSException(1140);
		}
		// The base query must still be registered and be a raw data query. Otherwise 1141 is
		// raised with the base id and either a closed message or the actual query type.
		JQuery baseQuery = this.manager.getQuery(this.baseId);
		if (baseQuery == null || !(baseQuery instanceof JRawDataQuery)) {
			String msg = baseQuery == null ? "The based raw data query was closed." : baseQuery.getQueryType();
			throw new DSException(1141, new Object[] { String.valueOf(this.baseId), msg });
		}
		// A base query that is still registered but closed raises 1142 with this query's id and
		// the base id.
		if (baseQuery.isClosed()) {
			throw new DSException(1142, new Object[] { this.id.toString(), String.valueOf(this.baseId) });
		}

		// Validates the base query too, so a chain of iterative queries is checked all the way
		// down.
		baseQuery.check();
	}

	public void close() throws DSException {
		// A second close returns at once, so the super close runs only once.
		if (isClose) { return; }
		super.close();
	}

	public CatalogKey getCatalogID() {
		return this.catalogId;
	}

	public void setCatalogID(CatalogKey catalogId) {
		this.catalogId = catalogId;
	}

	public void setCannotBeChange() {
		super.setCannotBeChange();
		// Locks the base query together with this one, so neither can be changed once this one is
		// fixed.
		JQuery baseQuery = this.manager.getQuery(this.baseId);
		baseQuery.setCannotBeChange();
	}
}
