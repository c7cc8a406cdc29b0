/*
 * Holds the settings of an HDS query as plain fields, each guarded through the base class: every
 * getter first calls checkClose, and every setter calls checkClose and then checkCanBeChange
 * before storing. Values are stored and returned as given, with no copy or validation. Both copy
 * methods build a new query and pass it to copyTo, which moves the settings across by reference.
 */
package jet.dataengine8.query;

import com.mirevo.api.objectmanager.CatalogKey;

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
 * HDSQuery groups the records of a query on a hierarchical (HDS) data source of a catalog: its
 * branches, the record model of their tables, the group model the records are grouped by, and
 * what the data source is read with (parameters, special fields, security, input streams).
 */
public class HDSQuery extends AQuery implements JHDSQuery {

    private int baseId;

    /**
     * The array is stored by reference; copies share it, so a change to its elements through one
     * query shows in every copy.
     */
    private HDSBranchDescription[] branchDescriptions;

    private JetUUniverse catalog;

    private CatalogKey catalogId;

    private String dataSourceName;

    private String queryName;

    private FormulaQueue formulaQueue;

    /**
     * The model the records are grouped by; copyTo does not carry it over.
     */
    private GroupModel groupModel;

    private InputStreamFactory inputStreamFactory;

    private HDSQueryOption option;

    /**
     * Shared by reference with any copy, like the record model and the other objects.
     */
    private ParameterValueList parameterValues;

    private ParallelRecordModel recordModel;

    private SecurityContext securityContext;

    private String securityPolicy;

    private SpecialFields specialFields;

    /**
     * copy() builds its copy with this constructor, so that copy is given no manager or id.
     */
    public HDSQuery() {
    }

    public HDSQuery(QueryManager manager, int id) throws DSException {
        // Passes the fixed type name HDSQuery, the manager and the id to the base class.
        super("HDSQuery", manager, id);
    }

    public int getBaseId() throws DSException {
        super.checkClose();
        return baseId;
    }

    public void setBaseId(int baseId) throws DSException {
        super.checkClose();
        // checkClose runs before checkCanBeChange, so a closed query is reported as closed first.
        super.checkCanBeChange();
        this.baseId = baseId;
    }

    public HDSBranchDescription[] getBranchDescriptions() throws DSException {
        super.checkClose();
        return branchDescriptions;
    }

    public void setBranchDescriptions(HDSBranchDescription[] branchDescriptions) throws DSException {
        super.checkClose();
        super.checkCanBeChange();
        this.branchDescriptions = branchDescriptions;
    }

    public JetUUniverse getCatalog() throws DSException {
        super.checkClose();
        return catalog;
    }

    public void setCatalog(JetUUniverse catalog) throws DSException {
        super.checkClose();
        super.checkCanBeChange();
        this.catalog = catalog;
    }

    public CatalogKey getCatalogID() throws DSException {
        super.checkClose();
        return catalogId;
    }

    public void setCatalogID(CatalogKey catalogId) throws DSException {
        super.checkClose();
        super.checkCanBeChange();
        this.catalogId = catalogId;
    }

    public String getDataSourceName() throws DSException {
        super.checkClose();
        return dataSourceName;
    }

    public void setDataSourceName(String dataSourceName) throws DSException {
        super.checkClose();
        super.checkCanBeChange();
        this.dataSourceName = dataSourceName;
    }

    public String getQueryName() throws DSException {
        super.checkClose();
        return queryName;
    }

    public void setQueryName(String queryName) throws DSException {
        super.checkClose();
        super.checkCanBeChange();
        this.queryName = queryName;
    }

    public FormulaQueue getFormulaQueue() throws DSException {
        super.checkClose();
        return formulaQueue;
    }

    public void setFormulaQueue(FormulaQueue formulaQueue) throws DSException {
        super.checkClose();
        super.checkCanBeChange();
        this.formulaQueue = formulaQueue;
    }

    public GroupModel getGroupModel() throws DSException {
        super.checkClose();
        return groupModel;
    }

    public void setGroupModel(GroupModel groupModel) throws DSException {
        super.checkClose();
        super.checkCanBeChange();
        this.groupModel = groupModel;
    }

    public InputStreamFactory getInputStremFactory() throws DSException {
        super.checkClose();
        return inputStreamFactory;
    }

    public void setInputStremFactory(InputStreamFactory inputStreamFactory) throws DSException {
        super.checkClose();
        super.checkCanBeChange();
        this.inputStreamFactory = inputStreamFactory;
    }

    public HDSQueryOption getOption() throws DSException {
        super.checkClose();
        return option;
    }

    public void setOption(HDSQueryOption option) throws DSException {
        super.checkClose();
        super.checkCanBeChange();
        this.option = option;
    }

    /**
     * Delegates to getOption, so it gets the same checkClose call and returns the HDS option under
     * the general option type.
     */
    public AQueryOption getQueryOption() throws DSException {
        return getOption();
    }

    public ParameterValueList getParameterValues() throws DSException {
        super.checkClose();
        return parameterValues;
    }

    public void setParameterValues(ParameterValueList parameterValues) throws DSException {
        super.checkClose();
        super.checkCanBeChange();
        this.parameterValues = parameterValues;
    }

    public ParallelRecordModel getRecordModel() throws DSException {
        super.checkClose();
        return recordModel;
    }

    public void setRecordModel(ParallelRecordModel recordModel) throws DSException {
        super.checkClose();
        super.checkCanBeChange();
        this.recordModel = recordModel;
    }

    public SecurityContext getSecurityContext() throws DSException {
        super.checkClose();
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) throws DSException {
        super.checkClose();
        super.checkCanBeChange();
        this.securityContext = securityContext;
    }

    public String getSecurityPolicy() throws DSException {
        super.checkClose();
        return securityPolicy;
    }

    public void setSecurityPolicy(String securityPolicy) throws DSException {
        super.checkClose();
        super.checkCanBeChange();
        this.securityPolicy = securityPolicy;
    }

    public SpecialFields getSpecialFields() throws DSException {
        super.checkClose();
        return specialFields;
    }

    public void setSpecialFields(SpecialFields specialFields) throws DSException {
        super.checkClose();
        super.checkCanBeChange();
        this.specialFields = specialFields;
    }

    /**
     * A copy under the given id of the same manager; the group model is not shared, the copy
     * gets its own.
     */
    public JQuery copy(int id) throws DSException {
        super.checkClose();
        // The new query gets this query's manager and the given id; the settings follow by
        // reference.
        return copyTo(new HDSQuery(manager, id));
    }

    public JQuery copy() throws DSException {
        super.checkClose();
        // Unlike copy(int), this builds the new query with the no-arg constructor.
        return copyTo(new HDSQuery());
    }

    private HDSQuery copyTo(HDSQuery query) {
        // Fields are assigned directly rather than through the setters, so the new query's
        // checkClose and checkCanBeChange are never run here.
        query.baseId = baseId;
        query.branchDescriptions = branchDescriptions;
        query.catalog = catalog;
        query.catalogId = catalogId;
        query.dataSourceName = dataSourceName;
        query.queryName = queryName;
        query.formulaQueue = formulaQueue;
        // groupModel is skipped between these fields, so the copy's group model stays null until
        // setGroupModel is called on it.
        query.inputStreamFactory = inputStreamFactory;
        query.option = option;
        query.parameterValues = parameterValues;
        query.recordModel = recordModel;
        query.securityContext = securityContext;
        query.securityPolicy = securityPolicy;
        query.specialFields = specialFields;
        // javaFormula belongs to the base class and is copied along with the HDS settings.
        query.javaFormula = javaFormula;
        return query;
    }
}
