package jet.dataengine8.query;

import com.mirevo.api.objectmanager.CatalogKey;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.ParallelRecordModel;
import jet.dataengine.api.query.AQueryOption;
import jet.dataengine.api.query.HDSBranchDescription;
import jet.dataengine.api.query.HDSQueryOption;
import jet.dataengine.api.query.JHDSQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine.groupengine.GroupModel;
import jet.datasource.InputStreamFactory;
import jet.formula.FormulaQueue;
import jet.server.api.SecurityContext;
import jet.universe.JetUUniverse;

/**
 * Query on a hierarchical (HDS) data source of a catalog: its branches, the record model of their
 * tables, and the group model and formulas its records are grouped by.
 */
public class HDSQuery extends AQuery implements JHDSQuery {

	private static final HDSBranchDescription[] EMPTY_BRANCHES = new HDSBranchDescription[] {};

	private static final String QUERY_NAME = "HDSQuery";

	private int baseId;
	private HDSBranchDescription[] branchDescriptions = EMPTY_BRANCHES;
	private JetUUniverse catalog;
	private CatalogKey catalogID;
	private String dataSourceName;
	private String queryName;
	private FormulaQueue formulaQueue;
	private GroupModel groupModel;
	private InputStreamFactory inputStreamFactory;
	private HDSQueryOption option;
	private ParameterValueList parameterValues;
	private ParallelRecordModel recordModel;
	private SecurityContext securityContext;
	private String securityPolicy;
	private SpecialFields specialFields;

	public HDSQuery() {
	}

	public HDSQuery(QueryManager manager, int id) throws DSException {
		super(QUERY_NAME, manager, id);
		log.externalDebug(1007, new Object[] { QUERY_NAME, String.valueOf(id) });
	}

	/**
	 * A query without its own option takes a default one when it is frozen.
	 */
	public void setCannotBeChange() {
		super.setCannotBeChange();
		if (this.option == null) {
			this.option = new HDSQueryOption();
		}
		this.option.setCannotBeChange();
	}

	/**
	 * Besides the checks of every query, a hierarchical query needs its catalog, data source and
	 * query, as a data source query does.
	 */
	public void check() throws DSException, JRStopEngineException {
		super.check();
		if (this.catalog == null) {
			throw new DSException(1055);
		}
		if (this.dataSourceName == null) {
			throw new DSException(1056);
		}
		if (this.queryName == null || this.queryName.trim().length() == 0) {
			throw new DSException(1057);
		}
	}

	public JQuery copy(int id) throws DSException {
		checkClose();
		HDSQuery clone = new HDSQuery(this.manager, id);
		copyTo(clone);
		return clone;
	}

	public JQuery copy() throws DSException {
		checkClose();
		HDSQuery clone = new HDSQuery();
		copyTo(clone);
		return clone;
	}

	private void copyTo(HDSQuery clone) {
		clone.baseId = this.baseId;
		clone.branchDescriptions = this.branchDescriptions;
		clone.catalog = this.catalog;
		clone.catalogID = this.catalogID;
		clone.dataSourceName = this.dataSourceName;
		clone.queryName = this.queryName;
		clone.formulaQueue = this.formulaQueue;
		clone.groupModel = this.groupModel;
		clone.inputStreamFactory = this.inputStreamFactory;
		clone.option = this.option;
		clone.parameterValues = this.parameterValues;
		clone.recordModel = this.recordModel;
		clone.securityContext = this.securityContext;
		clone.securityPolicy = this.securityPolicy;
		clone.specialFields = this.specialFields;
		clone.javaFormula = this.javaFormula;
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

	public HDSBranchDescription[] getBranchDescriptions() throws DSException {
		checkClose();
		return (HDSBranchDescription[]) branchDescriptions.clone();
	}

	public void setBranchDescriptions(HDSBranchDescription[] branchDescriptions) throws DSException {
		checkClose();
		checkCanBeChange();
		if (branchDescriptions != null) {
			this.branchDescriptions = (HDSBranchDescription[]) branchDescriptions.clone();
		}
	}

	public JetUUniverse getCatalog() throws DSException {
		checkClose();
		return catalog;
	}

	public void setCatalog(JetUUniverse catalog) throws DSException {
		checkClose();
		this.catalog = catalog;
	}

	public CatalogKey getCatalogID() throws DSException {
		return catalogID;
	}

	public void setCatalogID(CatalogKey catalogID) throws DSException {
		checkClose();
		checkCanBeChange();
		this.catalogID = catalogID;
	}

	public String getDataSourceName() throws DSException {
		checkClose();
		return dataSourceName;
	}

	public void setDataSourceName(String dataSourceName) throws DSException {
		checkClose();
		checkCanBeChange();
		this.dataSourceName = dataSourceName;
	}

	public String getQueryName() throws DSException {
		checkClose();
		return queryName;
	}

	public void setQueryName(String queryName) throws DSException {
		checkClose();
		checkCanBeChange();
		this.queryName = queryName;
	}

	public FormulaQueue getFormulaQueue() throws DSException {
		checkClose();
		return formulaQueue;
	}

	public void setFormulaQueue(FormulaQueue formulaQueue) throws DSException {
		checkClose();
		checkCanBeChange();
		this.formulaQueue = formulaQueue;
	}

	public GroupModel getGroupModel() throws DSException {
		checkClose();
		return groupModel;
	}

	public void setGroupModel(GroupModel groupModel) throws DSException {
		checkClose();
		checkCanBeChange();
		this.groupModel = groupModel;
	}

	public InputStreamFactory getInputStremFactory() throws DSException {
		checkClose();
		return inputStreamFactory;
	}

	public void setInputStremFactory(InputStreamFactory inputStreamFactory) throws DSException {
		checkClose();
		checkCanBeChange();
		this.inputStreamFactory = inputStreamFactory;
	}

	public HDSQueryOption getOption() throws DSException {
		checkClose();
		return option;
	}

	public void setOption(HDSQueryOption option) throws DSException {
		checkClose();
		checkCanBeChange();
		this.option = option;
		super.setCacheZip();
	}

	public AQueryOption getQueryOption() throws DSException {
		return getOption();
	}

	public ParameterValueList getParameterValues() throws DSException {
		checkClose();
		return parameterValues;
	}

	public void setParameterValues(ParameterValueList parameterValues) throws DSException {
		checkClose();
		checkCanBeChange();
		this.parameterValues = parameterValues;
	}

	public ParallelRecordModel getRecordModel() throws DSException {
		checkClose();
		return recordModel;
	}

	public void setRecordModel(ParallelRecordModel recordModel) throws DSException {
		checkClose();
		checkCanBeChange();
		this.recordModel = recordModel;
	}

	public SecurityContext getSecurityContext() throws DSException {
		checkClose();
		return securityContext;
	}

	public void setSecurityContext(SecurityContext securityContext) throws DSException {
		checkClose();
		checkCanBeChange();
		this.securityContext = securityContext;
	}

	public String getSecurityPolicy() throws DSException {
		checkClose();
		return securityPolicy;
	}

	public void setSecurityPolicy(String securityPolicy) throws DSException {
		checkClose();
		checkCanBeChange();
		this.securityPolicy = securityPolicy;
	}

	public SpecialFields getSpecialFields() throws DSException {
		checkClose();
		return specialFields;
	}

	public void setSpecialFields(SpecialFields specialFields) throws DSException {
		checkClose();
		checkCanBeChange();
		this.specialFields = specialFields;
	}

	public void dump() throws DSException {
		checkClose();
		if (!log.isDebugEnabled()) {
			return;
		}
		log.debug("hds query:");
		log.indent(QUERY_NAME);
		super.dump();
		log.debug("base query id: " + this.baseId);
		log.debug("data source: " + this.dataSourceName + ", query: " + this.queryName);
		log.debug("branches: " + this.branchDescriptions.length);
		log.deIndent(QUERY_NAME);
		log.debug("End hds query.");
	}

	protected void clearMemory() {
		super.clearMemory();
		this.branchDescriptions = EMPTY_BRANCHES;
		this.groupModel = null;
		this.formulaQueue = null;
		this.recordModel = null;
		this.parameterValues = null;
	}
}
