package jet.dataengine.groupengine;

import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.formula.AggDesc;

/**
 * One level of a group query: the column it groups by, the order of its groups, the top N,
 * bottom N and skip cuts, and the model of the level below (childModel). It creates the groups
 * of its level; the last level is a leaf model. The data buffer that feeds the groups is
 * attached to every level.
 */
public class GroupModel extends GroupConstant {
    public static final int TYPE_GROUP = 3;
    public static final int TYPE_LEAF = 4;
    public static final int TYPE_PARALLEL = 5;

    // the data buffer of the query: context, dataSource and dataBuffer are the same object
    DataBuffer context;
    DataBuffer dataBuffer;
    DataBuffer dataSource;
    DataBuffer source;
    RecordModelInfo recordModelInfo;

    GroupModel parent;
    GroupModel childModel;
    /** the report object the model was made for */
    private Object modelCreater;
    GroupBreaker breaker;
    GroupBreaker orderExecutor;

    DbColDesc columnDesc;
    DbColDesc orderDesc;
    String columnName;
    int columnIndex = -1;
    String groupField;
    int groupFieldIndex = -1;
    String mapKey;
    boolean isMapped;

    int index;
    int modelIndex;
    int level;
    int kind;
    int sortOrder;
    int groupOrder;
    int aggregateOpType;
    int maskAction;
    int maskScope;
    String maskMark;
    int branchSQL = -1;

    String sortField;
    // the summary the groups of the next level are sorted by, over each group's records
    AggDesc sortSummary;
    String sortKey;
    int sortCell;
    boolean sortByOtherField;
    boolean sortByServer = true;
    boolean unsorted;
    boolean flat;

    int topN = -1;
    int bottomN = -1;
    int skip;
    String othersName;
    boolean showOther = true;
    boolean trackSiblingIndex;
    boolean fastPassed;

    // the special function of the level (date parts, ranges), the column of its group names and its name
    DbColDesc specFunc;
    DbColDesc specGroupName;
    public String specFuncName;
    // the level and field values of a hierarchy grouping, null for a plain grouping
    DbValue[] groupLevelValues;
    DbValue[] dbFieldValues;

    public GroupModel(DbColDesc columnDesc, DbColDesc orderDesc, GroupModel parent, int orderType, int aggregateOpType, int maskAction, int maskScope, String maskMark, int branchSQL) {
        this(columnDesc, orderDesc, parent, orderType, aggregateOpType, maskAction, maskScope, maskMark);
        this.branchSQL = branchSQL;
    }

    public GroupModel(DbColDesc columnDesc, DbColDesc orderDesc, GroupModel parent, int orderType, int aggregateOpType, int maskAction, int maskScope, String maskMark) {
        this.columnDesc = columnDesc;
        this.orderDesc = orderDesc;
        this.parent = parent;
        // sortOrder and groupOrder start equal; setSortGroupsBy later changes only sortOrder, so
        // groupOrder keeps the order the records had before grouping.
        this.sortOrder = orderType;
        this.groupOrder = orderType;
        this.unsorted = orderType == ORIGINAL;
        this.aggregateOpType = aggregateOpType;
        this.maskAction = maskAction;
        this.maskScope = maskScope;
        this.maskMark = maskMark;
        if (columnDesc != null) {
            this.columnName = columnDesc.getColName();
            this.groupField = columnName;
        }
        if (parent != null) {
            // Building a child replaces any child the parent had before, so the models form a
            // single chain, one model per level.
            parent.childModel = this;
            level = parent.level + 1;
            index = level;
            modelIndex = level;
            // attachBuffer would also pass the buffer down, but a model being built has no child
            // yet, so only this level gets it.
            if (parent.dataBuffer != null) {
                attachBuffer(parent.dataBuffer);
            }
        }
        // breaker and orderExecutor stay the same object; setSpecifiedGroups replaces both
        // together.
        breaker = new NormalGroupBreaker(this);
        orderExecutor = breaker;
    }

    /**
     * Gets the kind of the model: TYPE_GROUP, TYPE_LEAF or TYPE_PARALLEL.
     */
    public int getType() {
        // Parallel is checked first, so any ParaGroupModel reports TYPE_PARALLEL whatever else it
        // extends.
        if (this instanceof ParaGroupModel) {
            return TYPE_PARALLEL;
        }
        return (this instanceof LeafGroupModel) ? TYPE_LEAF : TYPE_GROUP;
    }

    /**
     * Unlike getType, this counts both leaf kinds, so a ParaLeafGroupModel is a leaf here.
     */
    boolean isLeaf() {
        return this instanceof LeafGroupModel || this instanceof ParaLeafGroupModel;
    }

    //------------------------ groups -------------------------------
    GroupImpl createGroup(GroupImpl parentGroup, JRecord record) {
        return createGroup(parentGroup, record, record != null);
    }

    /**
     * Creates a group of this level under the parent group; with setValue, the record gives the
     * group's value. A leaf joins the leaf list of the model.
     */
    GroupImpl createGroup(GroupImpl parentGroup, JRecord record, boolean setValue) {
        // Range breakers make the Spec group kinds, which hold the specified group values.
        boolean specified = breaker instanceof RangGroupBreaker;
        GroupImpl g;
        if (isLeaf()) {
            LeafGroup leaf = specified ? new SpecLeafGroup(this) : new LeafGroup(this);
            // isLeaf holds, so a model that is not a LeafGroupModel is a ParaLeafGroupModel and
            // the cast holds.
            LeafGroupList list = (this instanceof LeafGroupModel) ? ((LeafGroupModel) this).leafGroupList : ((ParaLeafGroupModel) this).leafGroupList;
            // With no leaf list the leaf is still made but joins no list.
            if (list != null) {
                list.add(leaf);
            }
            g = leaf;
        } else {
            MidGroup mid = specified ? new SpecMidGroup(this) : new MidGroup(this);
            // A plain mid group starts with one subgroup without a value, which takes the value
            // of the first record; a parallel one creates its first subgroup on that record.
            if (childModel != null && getType() != TYPE_PARALLEL) {
                // The child creates its own placeholder the same way, so a new plain mid group
                // carries a chain of valueless first subgroups down to a leaf, and that leaf joins
                // the leaf list.
                mid.subgroups.addElement(childModel.createGroup(mid, null, false));
            }
            g = mid;
        }
        g.parent = parentGroup;
        if (setValue && record != null) {
            // The order executor takes the record before the group gets its value.
            orderExecutor.execOrderValue(record);
            g.setGroupValue(record);
        }
        return g;
    }

    /**
     * Creates a subgroup of the parent; the first subgroup of a parent gets its value from the
     * caller, the later ones here.
     */
    GroupImpl createSubgroup(MidGroup parentGroup, JRecord record, boolean setValue) {
        // The first subgroup is the placeholder made with its parent and gets its value from the
        // caller; only later subgroups take the record's value here. With a null parent no value
        // is set.
        boolean later = parentGroup != null && parentGroup.subgroups.size() > 0;
        return createGroup(parentGroup, record, setValue && later);
    }

    /**
     * Creates the group that takes the groups a top N or bottom N cut leaves out, named by the
     * others name of the parent's level, which cuts them.
     */
    GroupImpl createOthersGroup(MidGroup parentGroup, JRecord record) {
        GroupImpl g = createGroup(parentGroup, record, record != null);
        // The others name comes from the parent's level, which made the cut, not from this one;
        // parentGroup must not be null.
        if (parentGroup.model.othersName != null) {
            g.groupName = new DbChar(parentGroup.model.othersName);
        }
        return g;
    }

    //------------------------ the chain of models -----------------------
    public GroupModel nextGroupModel() {
        return childModel;
    }

    /** The model of the next level; the same as nextGroupModel. */
    public GroupModel nextToMe() {
        return nextGroupModel();
    }

    /** The report object (a group panel) the model was made for, or null. */
    public Object getModelCreater() {
        return modelCreater;
    }

    public void setModelCreater(Object modelCreater) {
        this.modelCreater = modelCreater;
    }

    public GroupModel prevGroupModel() {
        return parent;
    }

    /** The leaf model of the chain: the last level. */
    public GroupModel getLeaf() {
        return getLastLeaf();
    }

    public GroupModel getLastLeaf() {
        GroupModel m = this;
        while (m.childModel != null) {
            m = m.childModel;
        }
        return m;
    }

    /**
     * Gets the data buffer the groups of this model read from.
     */
    DataBuffer getSourceGroup() {
        return dataSource;
    }

    boolean isMoreAvailable() {
        // With no buffer attached there is never more data.
        return context != null && !context.finished;
    }

    /**
     * Tells whether the database sorts every level, so no level sorts its groups itself.
     */
    public boolean isAllSortByServer() {
        // Only this level and the levels below are checked; the levels above are not.
        for (GroupModel m = this; m != null; m = m.childModel) {
            if (!m.sortByServer) {
                return false;
            }
        }
        return true;
    }

    public boolean isSortByServer() {
        return sortByServer;
    }

    /**
     * Tells whether the groups keep the records in the order the data buffer holds them, which
     * is so when the database sorts every level.
     */
    public boolean isSameToBuffer() {
        return isAllSortByServer();
    }

    /** Tells whether the groups of this level are specified groups (named value ranges). */
    public boolean isSpecifiedOrder() {
        return breaker instanceof RangGroupBreaker;
    }

    public void setSortByServer(boolean sortByServer) {
        this.sortByServer = sortByServer;
    }

    boolean needsSorting() {
        // A level sorts its groups only with a sort field or key, an order other than ORIGINAL and
        // no server sorting.
        return (sortField != null || sortKey != null) && sortOrder != ORIGINAL && !sortByServer;
    }

    //------------------------ the data buffer ----------------------------
    /**
     * Attaches the data buffer to this model and to the levels below it.
     */
    void attachBuffer(DataBuffer buffer) {
        context = buffer;
        dataBuffer = buffer;
        dataSource = buffer;
        source = buffer;
        // the sort groups inside a leaf read their values from the record's cell of the column
        if (columnDesc != null && buffer.dbRecord != null) {
            sortCell = buffer.dbRecord.indexOfCell(columnDesc.getColName());
        }
        if (childModel != null) {
            childModel.attachBuffer(buffer);
        }
    }

    /**
     * Lets go of the data buffer and of the leaf groups, on this level and the levels below.
     */
    public void clear() {
        // Leaf lists are emptied, not dropped, so the same list objects take the groups of the
        // next run.
        for (GroupModel m = this; m != null; m = m.childModel) {
            m.context = null;
            m.dataBuffer = null;
            m.dataSource = null;
            m.source = null;
            LeafGroupList list = (m instanceof LeafGroupModel) ? ((LeafGroupModel) m).leafGroupList
                    : (m instanceof ParaLeafGroupModel) ? ((ParaLeafGroupModel) m).leafGroupList : null;
            if (list != null) {
                list.getLeafGroups().removeAllElements();
            }
        }
    }

    public RecordModelInfo getRecordModelInfo() {
        return recordModelInfo;
    }

    public void setDataBuffer(DataBuffer buffer, RecordModelInfo recordModelInfo) {
        this.recordModelInfo = recordModelInfo;
        attachBuffer(buffer);
    }

    //------------------------ properties ----------------------------------
    public String getGroupByName() {
        // A level without a column name falls back to the descriptor's name, then to an empty
        // string.
        return columnName != null ? columnName : (columnDesc != null ? columnDesc.getColName() : "");
    }

    /**
     * Gets the group by name with the special function appended after AggDesc.delim, the form
     * aggregation descriptions name a group by.
     */
    public String getFullGroupByName() {
        return specFuncName == null ? getGroupByName() : getGroupByName() + AggDesc.delim + specFuncName;
    }

    /** The column the records are grouped by. */
    public DbColDesc getPreprocess() {
        return columnDesc;
    }

    /** The column the groups are sorted by. */
    public DbColDesc getReprocess() {
        return orderDesc;
    }

    /** The order the groups are sorted in by the sort column. */
    public int getReOrder() {
        return sortOrder;
    }

    /** The order of the records by the group column, before they are grouped. */
    public int getOrderBeforeGrouping() {
        return groupOrder;
    }

    public DbColDesc getSpecFunc() {
        return specFunc;
    }

    public DbColDesc getSpecGroupName() {
        return specGroupName;
    }

    public DbValue[] getGroupLevelValues() {
        return groupLevelValues;
    }

    public DbValue[] getDBFieldValues() {
        return dbFieldValues;
    }

    /**
     * Gets the name of the model: the names of the levels from the top down, joined by dots.
     */
    public String getQualifiedName() {
        // For levels region, city and store, the store model gives "region.city.store".
        return parent == null ? getGroupByName() : parent.getQualifiedName() + "." + getGroupByName();
    }

    public int getGroupIndex() {
        return index;
    }

    /**
     * The depth of the model: 0 for the root, one more for each level below.
     */
    public int getGroupLevel() {
        return level;
    }

    public int getTopN() {
        return topN;
    }

    /**
     * Keeps, of the groups of the next level in each group of this one, only the first (top) or
     * the last (bottom) n after skip of them; with an others name the groups cut go into a group
     * of that name instead of away.
     */
    public void setSelectN(boolean top, int n, int skip, String othersName) {
        // Each call sets one cut and overwrites skip and othersName; a cut left at -1 is not
        // applied.
        if (top) {
            topN = n;
        } else {
            bottomN = n;
        }
        this.skip = skip;
        this.othersName = othersName;
    }

    /**
     * Sorts, in each group of this level, the groups of the next level by the field's value in
     * their first record, or, when the field is a summary, by the summary's value over each
     * group's records, in the order given, once they are complete.
     */
    public void setSortGroupsBy(String field, int order, AggDesc summary) {
        sortField = field;
        sortSummary = summary;
        sortOrder = order;
        // Setting a sort here turns off server sorting, which needsSorting requires.
        sortByServer = false;
        // The next level is marked as sorted by another field, so this must not be called on the
        // last level, where childModel is null.
        childModel.sortByOtherField = true;
    }

    /**
     * Groups the records of this level by named conditions on its field (specified groups): a
     * record falls into the first group whose condition it meets, in their order, or else into a
     * group of the last name, which is kept only with showOther.
     */
    public void setSpecifiedGroups(int[] operators, String[] names, String[][] values, boolean showOther) {
        RangGroupBreaker b = new RangGroupBreaker(this);
        b.setProperties(operators, names, values);
        breaker = b;
        orderExecutor = b;
        this.showOther = showOther;
    }

    /** Tells whether a level of the chain from this one down leaves the record out. */
    boolean isDiscard(JRecord record) {
        for (GroupModel m = this; m != null; m = m.childModel) {
            // The first level that discards the record decides; the levels after it are not asked.
            if (m.breaker.isDiscard(record)) {
                return true;
            }
        }
        return false;
    }

    public int getBottomN() {
        return bottomN;
    }

    public String getOtherName() {
        return othersName;
    }
}
