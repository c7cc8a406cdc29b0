package jet.dataengine8.query;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.AQueryOption;
import jet.dataengine.api.query.DimensionNameBindInfo;
import jet.dataengine.api.query.GroupQueryOption;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JIterativeQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.LeafGroupModel;
import jet.dataengine.util.DSLog;
import jet.formula.FormulaQueue;
import jet.formula.SpecFormula;
import jet.formula.SpecFormulaGroupName;

/**
 * GroupQuery groups the data of a base raw data query.
 */
public class GroupQuery extends AQuery implements JGroupQuery {

    private static final SpecFormula[] EMPTY_FORMULAS = new SpecFormula[0];

    private static final SpecFormulaGroupName[] EMPTY_GROUP_NAMES = new SpecFormulaGroupName[0];

    private static final DimensionNameBindInfo[] EMPTY_BIND_INFOS = new DimensionNameBindInfo[0];

    private int baseId;

    private GroupModel groupModel;

    /**
     * The default empty arrays mean a getter never returns null before clearMemory(). The setters
     * ignore null, so this still holds after they run.
     */
    private SpecFormula[] specialGroupFormulas = EMPTY_FORMULAS;

    private SpecFormulaGroupName[] specGroupNames = EMPTY_GROUP_NAMES;

    private FormulaQueue formulaQueue;

    private DimensionNameBindInfo[] dimensionNameBindInfos = EMPTY_BIND_INFOS;

    private GroupQueryOption option;
    /**
     * Stays null until setCannotBeChange(), which replaces null with the shared
     * NULL_ParameterList.
     */
    protected ParameterValueList parameterValueList;

    private JIterativeQuery rawDataQuery;
    private boolean debug = false;

    private IExpression afterMaxRecordFilter;
    private IExpression onScreenFilter;

    private IExpression dhtmlFilter;

    /**
     *The GroupQuery constructor with nothing.
     */
    public GroupQuery() {
    }

    /**
     *The GroupQuery constructor with parameters.
     */
    public GroupQuery(QueryManager manager, int id) throws DSException {
        super("GroupQuery", manager, id);

        DSLog log = this.log;
    }
    
    /*
     * do some initialize on some parameters,set them to have value.
     */
    public void setCannotBeChange(){
    	super.setCannotBeChange();
    	
        if (parameterValueList == null){
            parameterValueList = ParameterValueList.NULL_ParameterList;
        } else {
            parameterValueList.setCannotBeChange();
        }
        if (option == null){
            option = GroupQueryOption.defaultOption;
        } else {
            option.setCannotBeChange();
        }
        if (rawDataQuery != null) {
            rawDataQuery.setCannotBeChange();
        }
    }
    
    public int getGroupQueryId() throws DSException {
        return super.getQueryId();
    }

    /**
     * Returns the query ID of base raw data query against which current group query works.
     *
     * @return the query ID of the basic raw data query
     * @exception DSException
     *                if JGroupQuery is not validate
     */
    public int getBaseId() throws DSException {
        super.checkClose();
        return baseId;
    }

    /**
     * Sets the query ID of basic raw data query against which current group query works.
     *
     * @param baseId
     *            the query ID of the basic raw data query.
     * @exception DSException
     *                if JGroupQuery is not validate
     */
    public void setBaseId(int baseId) throws DSException {
        super.checkClose();
        super.checkCanBeChange();
        this.baseId = baseId;
    }

    /**
     * Returns the GroupModel which is a structure organizing groups in current
     * GroupQuery.
     *
     * @return grouping model
     * @exception DSException
     *                if GroupQuery is not validate
     */
    public GroupModel getGroupModel() throws DSException {
        super.checkClose();
        return this.groupModel;
    }

    /**
     * Sets the GroupModel which is built for this GroupQuery previously.
     *
     * @param groupModel
     *            grouping model
     * @exception DSException
     *                if GroupQuery is not validate
     */
    public void setGroupModel(GroupModel groupModel) throws DSException {
        super.checkClose();
        super.checkCanBeChange();
        this.groupModel = groupModel;
    }

    /**
     * Returns all special formulas which need to participate in grouping calculations.
     * @return an array of refereces to all special formulas
     * @exception DSException
     *                if GroupQuery is not validate
     */
    public SpecFormula[] getSpecialGroupFormulas() throws DSException {
        super.checkClose();
        // Returns the array itself, not a copy. Changes made by the caller reach this query.
        return specialGroupFormulas;
    }

    /**
     * Used to set all special formulas which need to participate in grouping calculations.
     * @param specialGroupFormulas An array of references to all special formulas.
     * @exception DSException
     *                if GroupQuery is not validate
     */
    public void setSpecialGroupFormulas(SpecFormula[] specialGroupFormulas) throws DSException {
        super.checkClose();
        super.checkCanBeChange();

        // Stores the caller's array without cloning, unlike setDimensionNameBindInfos.
        if (specialGroupFormulas != null)
            this.specialGroupFormulas = specialGroupFormulas;
    }

    /**
     * Returns all group and sort formulas which are defined by "zero" groups.
     * @return array of group and sort formulas
     * @exception DSException
     *                if GroupQuery is not validate
     */
    public SpecFormulaGroupName[] getSpecGroupNames() throws DSException {
        super.checkClose();
        return specGroupNames;
    }

    /**
     * Used to set all group and sort formulas which are defined by "zero"
     * groups.
     *
     * @param specGroupNames
     *            An array of formulas defined by "zero" groups.
     * @exception DSException
     *                if GroupQuery is not validate
     */
    public void setSpecGroupNames(SpecFormulaGroupName[] specGroupNames) throws DSException {
        super.checkClose();
        super.checkCanBeChange();
        if (specGroupNames != null)
            this.specGroupNames = specGroupNames;
    }

    /**
     * Returns all formulas belonging to this grouping query.
     * This method returns a reference to the formulaQueue.
     *
     * @return formula queue which is a list of formula element
     * @exception DSException
     *                if GroupQuery is not validate
     */
    public FormulaQueue getFormulaQueue() throws DSException {
        super.checkClose();
        return formulaQueue;
    }

    /**
     * Sets all formulas relevant to this grouping query.
     * @param formulaQueue formula queue which is a list of formula element.
     * @exception DSException
     *                if GroupQuery is not validate
     */
    public void setFormulaQueue(FormulaQueue formulaQueue) throws DSException {
        super.checkClose();
        super.checkCanBeChange();
        this.formulaQueue = formulaQueue;
    }

    /**
     * Returns a copy of the information of field names to indicate which dimensions they
     * belong to.
     * @return an array of DimensionNameBindInfo
     * @exception DSException
     *                if GroupQuery is not validate
     */
    public DimensionNameBindInfo[] getDimensionNameBindInfos() throws DSException {
        super.checkClose();
        return (DimensionNameBindInfo[])this.dimensionNameBindInfos .clone();
    }

    /**
     * Used to set the information of field names to indicate which dimensions
     * they belong to.
     *
     * @param dimensionNameBindInfos
     *            An array of mapping information from field name to dimension.
     * @exception DSException
     *                if GroupQuery is not validate
     */
    public void setDimensionNameBindInfos(DimensionNameBindInfo[] dimensionNameBindInfos) throws DSException {
        super.checkClose();
        super.checkCanBeChange();
        if (dimensionNameBindInfos != null)
            this.dimensionNameBindInfos = (DimensionNameBindInfo[])dimensionNameBindInfos.clone();
    }

    /**
     * Returns the GroupQueryOption of this query.
     *
     * @return option
     * @exception DSException
     *                if GroupQuery is not validate
     */
    public GroupQueryOption getOption() throws DSException {
        super.checkClose();
        return option;
    }

    /**
     * Used to set the option of this query.
     *
     * @param options
     *            calculation option.
     * @exception DSException
     *                if GroupQuery is not validate
     */
    public void setOption(GroupQueryOption options) throws DSException {
        super.checkClose();
        super.checkCanBeChange();
        // A null option is allowed here. setCannotBeChange() later replaces it with the default.
        this.option = options;
        //cacheZip info control
        super.setCacheZip();
    }

    /**
     * Check whether the GroupQuery is valid.
     *
     * @exception DSException
     *                if the group query not valid
     */
    public void check() throws DSException, JRStopEngineException {
        // The group model must be set, and the base query must still be registered with the
        // manager, be a component filter or iterative query, and be open. The base query is then
        // checked too, so its failures surface here.
        super.check();
        if (groupModel == null)
            throw new DSException(1061);

        // check the connection with the base query
        JQuery query = manager.getQuery(baseId);
        if (query == null
                || !(query instanceof JComponentFilterQuery || query instanceof IterativeQuery)) {
            String innerMessage;
            if (query == null)
                innerMessage = "The based raw data query was closed.";
            else
                innerMessage = query.getQueryType();
            // If the base query is missing, the message says it was closed. Otherwise the message
            // gives the base query's type.
            throw new DSException(1062,
                                  new Object[] { String.valueOf(this.baseId), innerMessage });
        } else {
            if (query.isClosed())
                throw new DSException(1134,
                                      new Object[] { this.id.toString(), String.valueOf(this.baseId) });
            query.check();
        }
    }

    /**
     * Returns true if any group after the first, or any sort group in the last leaf, has a
     * pre-grouping order other than 3. The first group model in the chain is skipped.
     */
    private boolean hasUnorderedGroups() {
        GroupModel groupModel = this.groupModel.nextGroupModel();

        for (; groupModel != null; groupModel = groupModel.nextGroupModel()) {
            if (groupModel.getOrderBeforeGrouping() != 3) {
                return true;
            }
        }

        // This assumes the last leaf is a LeafGroupModel; any other type throws
        // ClassCastException.
        GroupModel lastLeaf = ((LeafGroupModel) this.groupModel.getLastLeaf()).getSortGroupInLeaf();

        for (; lastLeaf != null; lastLeaf = lastLeaf.nextGroupModel()) {
            if (lastLeaf.getOrderBeforeGrouping() != 3) {
                return true;
            }
        }

        return false;
    }

    private void dumpGroupModel(String debugInfo, GroupModel head) {
        if (log.isDebugEnabled()) {
            log.debug(debugInfo);

            GroupModel gm = head;

            for (; gm != null; gm = gm.nextGroupModel()) {
                log.debug("group index: " + gm.getGroupIndex());
                log.debug("Type: " + gm.getType());
                log.debug("Group By: " + gm.getPreprocess());
                log.debug("reprocess: " + gm.getReprocess());
                log.debug("preOrder: " + gm.getOrderBeforeGrouping());
                log.debug("reOrder: " + gm.getReOrder());
                log.debug("topN: " + gm.getTopN());
                log.debug("sort by server: " + gm.isSortByServer());
            }

            log.debug("End " + debugInfo);
        }
    }

    /**
     * This method used to dump group query to the log when debugging is enabled.
     */
    public void dump() throws DSException {
        this.checkClose();

        if (!log.isDebugEnabled()) {
            return;
        }

        log.debug("Group query:");
        super.dump();
        log.debug("base query id: " + baseId);
        if (this.rawDataQuery != null) {
            rawDataQuery.dump();
        }

        if (groupModel != null) {
            RecordModelInfo recordModelInfo = groupModel.getRecordModelInfo();

            if (recordModelInfo == null) {
                log.debug("record model info is null");
            } else {
                log.debug("record model info:");
                recordModelInfo.dump();
            }
        }

        dumpGroupModel("group model", groupModel);

        log.debug("specialGroupFormulas:");
        log.debug("size = " + specialGroupFormulas.length);

        int size = specialGroupFormulas.length;
        SpecFormula formula;

        for (int i = 0; i < size; i++) {
            formula = specialGroupFormulas[i];
            log.debug("SpecialFormula: " + formula.getName());
        }

        log.debug("DimensionNameBindInfo:");
        log.debug("size = " + dimensionNameBindInfos.length);
        size = dimensionNameBindInfos.length;

        for (int i = 0; i < size; i++) {
            log.debug(dimensionNameBindInfos[i].toString());
        }

        log.debug("formulaQueue: " + formulaQueue);

        // Before setCannotBeChange() the option can still be null, so the default is dumped in its
        // place.
        if (option == null) {
            log.debug("use default option:");
            GroupQueryOption.defaultOption.dump();
        } else {
            option.dump();
        }

        log.debug("End Group query.");
    }

    /*
     * The group model is not copied.
     */
    public JQuery copy(int id) throws DSException {
        super.checkClose();
        GroupQuery newGroupQuery = new GroupQuery(manager, id);
        newGroupQuery.baseId = baseId;
        newGroupQuery.groupModel = null;
        if (specialGroupFormulas != null)
            newGroupQuery.specialGroupFormulas = (SpecFormula[])specialGroupFormulas.clone();
        newGroupQuery.dimensionNameBindInfos = dimensionNameBindInfos;
        newGroupQuery.formulaQueue = formulaQueue;

        if (option != null)
            newGroupQuery.option = option.copy();

        return newGroupQuery;
    }

    public JQuery copy() throws DSException {
        // Same as copy(int), but without a manager or id.
        super.checkClose();
        GroupQuery newGroupQuery = new GroupQuery();
        newGroupQuery.baseId = baseId;
        newGroupQuery.groupModel = null;
        if (specialGroupFormulas != null)
            newGroupQuery.specialGroupFormulas = (SpecFormula[])specialGroupFormulas.clone();
        newGroupQuery.dimensionNameBindInfos = dimensionNameBindInfos;
        newGroupQuery.formulaQueue = formulaQueue;

        if (option != null)
            newGroupQuery.option = option.copy();

        return newGroupQuery;
    }

    /**
     * Returns the query option of this query.
     * @return JQuery option
     */
    public AQueryOption getQueryOption() throws DSException {
        return getOption();
    }

    /**
     * getter of parameterValueList of this query.
     */
    public ParameterValueList getParameterValues() throws DSException {
        super.checkClose();
        return parameterValueList;
    }

    /**
     * setter of query's parameterValueList.
     *
     * @param parameterValueList
     */
    public void setParameterValues(ParameterValueList parameterValueList)
            throws DSException {
        super.checkClose();
        super.checkCanBeChange();
        this.parameterValueList = parameterValueList;
    }

    public void setRawDataQuery(JIterativeQuery tableQuery) throws DSException {
        super.checkClose();
        super.checkCanBeChange();
        this.rawDataQuery = tableQuery;
        // Keeps baseId in step with the query that was set; a null argument throws here after the
        // field is already assigned.
        setBaseId(tableQuery.getQueryId());
    }

    /**
     * getter of group query's rawDataQuery.
     */
    public JIterativeQuery getRawDataQuery() throws DSException {
        super.checkClose();
        return this.rawDataQuery;
    }

    public void close() throws DSException {
        if (isClose) {
            return;
        }
        // Closing a group query also closes its raw data query, so that query must not be shared
        // with another open group query.
        super.close();
        if (log.isErrorEnabled()) {
            log.externalDebug(1015, new Object[] { this.id.toString() });
        }
        if (rawDataQuery != null) {
            ((AQuery) rawDataQuery).close();
        }
    }

    protected void clearMemory() {
        super.clearMemory();
        if (groupModel != null)
            groupModel.clear();
        // The group model is cleared before its reference is dropped, so any other holder of the
        // same model sees it emptied.
        groupModel = null;
        specialGroupFormulas = null;
        formulaQueue = null;
        dimensionNameBindInfos = null;
        parameterValueList = null;
        option = null;
    }

    public void closeWithoutGroupTree() throws DSException {
        this.close();
    }

    public int getOriginalBaseId() throws DSException {
        // With a raw data query set, this returns that query's own base id instead of the id
        // stored here.
        if (this.rawDataQuery != null) {
            return this.rawDataQuery.getBaseId();
        } else
            return this.baseId;
    }

    public void setAfterMaxRecordFilter(IExpression expression)
            throws DSException {

        this.afterMaxRecordFilter = expression;
    }

    public IExpression getAfterMaxRecordFilter() {

        return this.afterMaxRecordFilter;
    }

    public void setOnScreenFilter(IExpression expression) throws DSException {
        this.onScreenFilter = expression;
    }

    public IExpression getOnScreenFilter() {
        return this.onScreenFilter;
    }

    /**
     * Defaults to 5 until it is set; no range is enforced.
     */
    private int refreshInterval = 5;

    private boolean groupIndexEnabled = true;

    public void setDhtmlFilter(IExpression expression) throws DSException {

        this.dhtmlFilter = expression;
    }

    public IExpression getDhtmlFilter() {
        return this.dhtmlFilter;
    }

    public void setRefreshInterval(int interval) {
        this.refreshInterval = interval;
    }

    public int getRefreshInterval() {
        return this.refreshInterval;
    }

    public final boolean isRealtimeQuery() throws DSException
    {
        return getRootQuery().isRealtimeQuery();
    }

    public boolean isNeedSystemRefreshTime() throws DSException {
        return getRootQuery().isNeedSystemRefreshTime();
    }
}
