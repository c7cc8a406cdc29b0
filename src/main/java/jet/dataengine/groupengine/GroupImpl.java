package jet.dataengine.groupengine;

import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbValue;
import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JParallelDbBuffer;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.util.DSLog;
import jet.formula.AggDesc;
import jet.formula.Aggregation;
import jet.util.IntVector;
import jet.util.QuickSortableVector;
import jet.util.QuickSorter;

/**
 * The base of the groups of the group tree: a mid group (subgroups) or a leaf group (record
 * indexes). It keeps the group's value, its place in the tree, the sibling groups of the other
 * branches of a parallel source, and the read cursor that peekOut and fetch move.
 */
public abstract class GroupImpl implements Group, QuickSortableVector {
    GroupModel model;
    GroupImpl parent;
    // the group that created this one as its sibling for another branch
    GroupImpl owner;
    // the main group of a sibling
    GroupImpl mainGroup;
    DbValue value;
    DbValue groupName;
    DbValue sortValue;
    DbValue[] dbValues;
    /**
     * -1 until initIndexes takes it from a branch order.
     */
    int index = -1;
    /**
     * -1 marks a group of no parallel branch; the first linked grouping sets it.
     */
    int linkIndex = -1;
    boolean finished;
    boolean completed;
    boolean avail = true;
    Vector children;
    Vector names;
    Vector siblings;
    Vector siblingLinkIds;
    Vector groupsToRemove;
    /**
     * Position of the next element that fetch or peekOut hands out.
     */
    int cursor;
    JRecord currentRecord;
    // aggregates computed over the group, by the text of their description
    Hashtable aggregates;
    Hashtable formulaValues;

    private static DSLog log = DSLog.getDSLog(GroupImpl.class.getName());

    GroupImpl(GroupModel model) {
        this.model = model;
    }

    //----------------------- grouping -------------------------------
    void grouping(JRecord record) {
        // A record counts as first when it finds the group with no records.
        grouping(record, sizeOfRecords() == 0);
    }

    void grouping(JRecord record, boolean first) {
        // Only the first record that reaches the group sets its value.
        if (value == null) {
            setGroupValue(record);
        }
    }

    void grouping(JRecord record, int index) {
        if (value == null) {
            setGroupValue(record);
        }
    }

    void grouping(JRecord record, int index, int key, String dataBufKey) {
        // The first key stays; later keys do not change the branch.
        if (linkIndex == -1) {
            linkIndex = key;
        }
        grouping(record, index);
    }

    /**
     * Passes a record of a group that is already built; the first record of the group gives its
     * db values.
     */
    void grouping(Record record, boolean first, int isForward) {
        // Db values are taken once, from the first record only, and a record that is not a JRecord
        // gives none.
        if (first && dbValues == null && record instanceof JRecord) {
            setDBValues((JRecord) record);
        }
    }

    /**
     * Sets the group's value from the record: the group column, or the breaker's order value (and
     * its name as the group name) where the model has no group column. A level grouped by no
     * column (all the rows of a data container without groups) has no value.
     */
    public void setGroupValue(Record record) {
        // With no column, no order and no level mapping, the value stays null.
        if (model.columnDesc == null && model.orderDesc == null && !model.dataBuffer.useLevelMapping) {
            return;
        }
        DbValue v = model.columnDesc != null ? record.getCell(model.columnDesc) : model.breaker.execOrderValue(record);
        // Cloned so the group does not share the cell object with the record.
        value = (DbValue) v.clone();
        // A group by column is shown by its value; a breaker group keeps a separate name.
        if (model.columnDesc == null) {
            groupName = (DbValue) model.breaker.execGroupName(record).clone();
        }
    }

    /**
     * Compares the group's order value with the record's: 1 when the group comes after it, -1
     * before it, 0 when the record belongs to the group.
     */
    int compareValue(Record record) {
        int c = compareOrder(record);
        // Any compareTo result maps to -1, 0 or 1; for example 7 becomes 1.
        return c > 0 ? 1 : (c < 0 ? -1 : 0);
    }

    int compareOrder(Record record) {
        // For a breaker model this call also replaces the breaker's last order value.
        DbValue v = model.columnDesc != null ? record.getCell(model.columnDesc) : model.breaker.execOrderValue(record);
        return value.compareTo(v);
    }

    /**
     * Compares the group's value with the record's sort cell, for the sort groups inside a leaf.
     */
    int compare(JRecord record) {
        int c = value.compareTo(record.getCell(model.sortCell));
        return c > 0 ? 1 : (c < 0 ? -1 : 0);
    }

    /**
     * Keeps the values of the record's database fields, and the sort value when the group is
     * sorted by another field, which the level above names (a summary is read when the groups
     * are sorted, see getSortValue).
     */
    void setDBValues(JRecord record) {
        DbValue[] cells = record.getValueArray();
        DbValue[] values = new DbValue[cells.length];
        for (int i = 0; i < cells.length; i++) {
            // Null cells stay null; the others are cloned, not shared with the record.
            values[i] = cells[i] == null ? null : (DbValue) cells[i].clone();
        }
        dbValues = values;
        // Needs a parent model; with a sort summary, getSortValue computes the value instead.
        if (model.sortByOtherField && model.parent.sortSummary == null) {
            sortValue = (DbValue) record.getCell(model.parent.sortField).clone();
        }
    }

    void setCurrentRecord(JRecord record) {
        currentRecord = record;
    }

    /**
     * Writes the group's value into its column of the record.
     */
    void fillRecord(JRecord record) {
        if (value != null && model.columnDesc != null) {
            record.getCell(model.columnDesc).set(value);
        }
    }

    /**
     * Makes the record the current record of this group and of each group above it, for the
     * formulas that read them.
     */
    void loadRecord(JRecord record) {
        // Walks up to the root, so every ancestor's current record is this same object.
        for (GroupImpl g = this; g != null; g = g.parent) {
            g.setCurrentRecord(record);
        }
    }

    /**
     * Gets the group of the model with the index, this one or one above it, that aggregates of
     * that level go to.
     */
    GroupImpl aggObjectAt(int modelIndex) {
        for (GroupImpl g = this; g != null; g = g.parent) {
            if (g.model.modelIndex == modelIndex) {
                return g;
            }
        }
        // Falls back to this group when no ancestor has that model index.
        return this;
    }

    /**
     * Takes this group's index in the branch order of a parallel model.
     */
    void initIndexes(int[] branchOrder) {
        // An unset or out-of-range link index leaves the index unchanged.
        if (branchOrder != null && linkIndex >= 0 && linkIndex < branchOrder.length) {
            index = branchOrder[linkIndex];
        }
    }

    /**
     * Breaks the sibling groups of the plans first, so the branches are final before this group.
     */
    void preparePlans(int[] planIds) {
        if (planIds == null) {
            return;
        }
        for (int i = 0; i < planIds.length; i++) {
            GroupImpl sibling = getSibling(planIds[i]);
            // A plan id that names no sibling, or names this group, is skipped.
            if (sibling != null && sibling != this) {
                sibling.breaking();
            }
        }
    }

    void sortGroup() {
        // Only DESCENDING passes true; ASCENDING and ORIGINAL both pass false.
        new QuickSorter(this, model.sortOrder == GroupConstant.DESCENDING).sort();
    }

    boolean isSortByGroupValue() {
        // A level with no child model sorts by group value.
        return model.childModel == null || !model.childModel.sortByOtherField;
    }

    /**
     * A sorted group can still change its order until it is complete, so its readers wait.
     */
    boolean isBlocking() {
        return model.needsSorting();
    }

    /**
     * Tells whether a reader of the element at the index must wait for the grouping.
     */
    boolean shouldWait(int index) {
        // A completed group never makes a reader wait.
        if (completed) {
            return false;
        }
        GroupModel child = model.childModel;
        // A child level with a top or bottom N set (-1 means unset) also waits, as does a sorted
        // group.
        if (isBlocking() || (child != null && (child.topN != -1 || child.bottomN != -1))) {
            return true;
        }
        Vector subgroups = getSubgroups();
        // Otherwise a reader waits only until the subgroup at the index exists; index 3 with 3
        // subgroups waits.
        return subgroups != null && subgroups.size() <= index;
    }

    /**
     * Tells whether an element after the index is there to read.
     */
    boolean isAvailableAfter(int index) {
        // For example, index 4 with size 5 is the last element, so the answer is false.
        return index + 1 < size();
    }

    //----------------------- siblings -------------------------------
    GroupImpl getSibling(int linkId) {
        if (siblingLinkIds == null) {
            return null;
        }
        // Boxed so that Vector.indexOf compares by equals.
        int i = siblingLinkIds.indexOf(Integer.valueOf(linkId));
        return i == -1 ? null : (GroupImpl) siblings.elementAt(i);
    }

    synchronized void addSibling(int linkId, GroupImpl sibling) {
        if (siblings == null) {
            siblings = new Vector();
            siblingLinkIds = new Vector();
        }
        siblings.addElement(sibling);
        siblingLinkIds.addElement(Integer.valueOf(linkId));
        // The sibling points back, so getGroupPath numbers it by the position of its main group.
        sibling.mainGroup = this;
    }

    /**
     * Removes this main group from its siblings: the first sibling becomes the main group and
     * keeps the others. Returns it, or null when there is no sibling.
     */
    GroupImpl removeMain() {
        if (siblings == null || siblings.size() == 0) {
            return null;
        }
        GroupImpl first = (GroupImpl) siblings.elementAt(0);
        first.mainGroup = null;
        // Starts at 1 to skip the new main group itself; the others keep their link ids and get it
        // as their main group.
        for (int i = 1; i < siblings.size(); i++) {
            first.addSibling(((Integer) siblingLinkIds.elementAt(i)).intValue(), (GroupImpl) siblings.elementAt(i));
        }
        siblings = null;
        siblingLinkIds = null;
        return first;
    }

    boolean removeSibling(GroupImpl sibling) {
        // False when there are no siblings or the group is not among them; the removed sibling's
        // mainGroup is left as it was.
        int i = siblings == null ? -1 : siblings.indexOf(sibling);
        if (i == -1) {
            return false;
        }
        siblings.removeElementAt(i);
        siblingLinkIds.removeElementAt(i);
        return true;
    }

    /**
     * Keeps an empty subgroup to be removed once this group has broken.
     */
    synchronized void removeEmptyGroup(MidGroup group) {
        if (groupsToRemove == null) {
            groupsToRemove = new Vector();
        }
        groupsToRemove.addElement(group);
    }

    //----------------------- breaking and waiting ---------------------
    /**
     * Finishes the group's siblings and wakes the readers that wait on it.
     */
    public void breaking() {
        int size = siblings == null ? 0 : siblings.size();
        // Siblings break first; this group's waiters are woken after.
        for (int i = 0; i < size; i++) {
            ((GroupImpl) siblings.elementAt(i)).breaking();
        }
        wakeWaiters();
    }

    void wakeWaiters() {
        synchronized (this) {
            // notifyAll needs this monitor, which is taken here.
            notifyAll();
        }
    }

    void wakeAll() {
        wakeWaiters();
        int size = siblings == null ? 0 : siblings.size();
        for (int i = 0; i < size; i++) {
            ((GroupImpl) siblings.elementAt(i)).wakeAll();
        }
    }

    public synchronized void waitWholeReady() {
        // Looped because wait can return without a notify; only a set finished or completed flag
        // ends it.
        while (!finished && !completed) {
            try {
                wait();
            } catch (InterruptedException e) {
                log.error(4046, e);
                // An interrupt ends the wait early, so the group may not be ready on return.
                return;
            }
        }
    }

    public boolean isBreak() {
        return finished || completed;
    }

    //----------------------- reading ---------------------------------
    abstract GroupImpl peekFirstAvailRecord(JRecord record, int linkId);

    abstract GroupImpl peekFirstRecord(JRecord record, int linkId);

    abstract GroupImpl peekLastAvailRecord(JRecord record, int linkId);

    abstract GroupImpl peekLastRecord(JRecord record, int linkId);

    public abstract boolean peekLastRecord(JRecord record);

    public abstract JRecord getFirstAvailRecord(int linkId) throws DSException;

    public abstract JRecord getLastAvailRecord(int linkId) throws DSException;

    public abstract LeafGroup peekFirstLeafGroup();

    public abstract Group nextLeaf();

    public abstract Group dup();

    public JRecord peekFirstRecord(int linkId) {
        try {
            // a group of no parallel branch reads its own records, whatever the link id
            return getFirstAvailRecord(linkIndex == -1 ? -1 : linkId);
        } catch (DSException e) {
            log.debug(e.getMessage());
            return null;
        }
    }

    public Object peekOut(int cursor) {
        Object o = peek(cursor);
        // Unlike fetch, this moves the cursor past the end marker as well.
        this.cursor = cursor + 1;
        return o;
    }

    public Object peekOut(int cursor, int linkId) {
        Object o = peek(cursor, linkId);
        this.cursor = cursor + 1;
        return o;
    }

    /**
     * Gets the element at the read cursor and moves past it; the end marker stays.
     */
    public synchronized Object fetch() {
        Object o = peek(cursor);
        // The end marker does not advance the cursor, so later fetches return it again.
        if (!(o instanceof GroupEnd)) {
            cursor++;
        }
        return o;
    }

    public synchronized Group fetchGroup() {
        Object o = peek(cursor);
        // A record or the end marker gives null and leaves the cursor where it is.
        if (o instanceof Group) {
            cursor++;
            return (Group) o;
        }
        return null;
    }

    public synchronized Group fetchGroup(int linkId) {
        Object o = peek(cursor, linkId);
        if (o instanceof Group) {
            cursor++;
            return (Group) o;
        }
        return null;
    }

    /**
     * Reads the next record of the group, through its subgroups in order.
     */
    public synchronized JRecord fetchRecord() {
        Object o = peek(cursor);
        // Descends into each subgroup until one yields a record; an exhausted subgroup moves the
        // cursor on.
        while (o instanceof GroupImpl) {
            JRecord r = ((GroupImpl) o).fetchRecord();
            if (r != null) {
                return r;
            }
            o = peek(++cursor);
        }
        if (o instanceof JRecord) {
            cursor++;
            return (JRecord) o;
        }
        return null;
    }

    public synchronized void resetCursor() {
        cursor = 0;
    }

    synchronized void setCursor(int cursor) {
        this.cursor = cursor;
    }

    /**
     * Gets the group of the branch with the link id: this group, or its sibling of that branch.
     */
    public Group get(int linkId) {
        // -1 or this group's own link id means this group.
        if (linkId == -1 || linkId == linkIndex) {
            return this;
        }
        GroupImpl sibling = getSibling(linkId);
        // An unknown link id falls back to this group, not null.
        return sibling == null ? this : sibling;
    }

    public Group peek(int[][] path) throws DSException {
        return peek(path, false);
    }

    /**
     * Walks down the path, a row a level: the subgroup's position, then the branch link id.
     */
    public Group peek(int[][] path, boolean isAvailGroup) throws DSException {
        Group g = this;
        for (int i = 0; i < path.length; i++) {
            Vector subs = isAvailGroup ? g.getAvailSubgroups() : g.getSubgroups();
            // Checked so that a bad path gives a DSException naming the level instead of an index
            // error.
            if (subs == null || path[i][0] < 0 || path[i][0] >= subs.size()) {
                throw new DSException("No group at level " + i + " of the group path");
            }
            g = (Group) subs.elementAt(path[i][0]);
            // A row of one entry stays on the main group; a second entry picks the branch.
            if (path[i].length > 1) {
                g = g.get(path[i][1]);
            }
        }
        return g;
    }

    public int[][] getGroupPath(boolean isAvail) {
        int depth = 0;
        // Counts the levels below the root, so the root's path is empty.
        for (GroupImpl g = this; g.parent != null; g = g.parent) {
            depth++;
        }
        int[][] path = new int[depth][];
        GroupImpl g = this;
        for (int i = depth - 1; i >= 0; i--, g = g.parent) {
            // A sibling takes its main group's position, and its link id tells the two apart,
            // matching how peek walks a path.
            GroupImpl main = g.mainGroup != null ? g.mainGroup : g;
            path[i] = new int[] { isAvail ? main.availGroupNumber() : main.groupNumber(), g.linkIndex };
        }
        return path;
    }

    //----------------------- values and shape ------------------------
    public DbValue getGroupValue() {
        return value;
    }

    public DbValue[] getGroupLevelValues() {
        // a value for each level column of the model, which only a hierarchy grouping has
        if (model.groupLevelValues == null) {
            return null;
        }
        Vector v = new Vector();
        for (GroupImpl g = this; g != null; g = g.parent) {
            // Groups without a value, such as the root, are skipped, so the array can be shorter
            // than the depth.
            if (g.value != null) {
                // Put at the front, so the values run from the top level down.
                v.insertElementAt(g.value, 0);
            }
        }
        DbValue[] values = new DbValue[v.size()];
        v.copyInto(values);
        return values;
    }

    public DbValue[] getDbFieldValues() {
        // a value for each field column of the model, which only a hierarchy grouping has
        return model.dbFieldValues == null ? null : dbValues;
    }

    public String getGroupByName() {
        return model.getGroupByName();
    }

    public DbValue getGroupName() {
        return groupName != null ? groupName : value;
    }

    /**
     * Gets the value the group is sorted by: the summary over its records when the level above
     * sorts by a summary, else the sort field's value in its first record, else its group value.
     */
    public DbValue getSortValue() {
        if (model.sortByOtherField && model.parent.sortSummary != null)
            return getAggValue(model.parent.sortSummary);
        // Falls back to the group value when no sort field value was kept.
        return sortValue != null ? sortValue : value;
    }

    public Group getParent() {
        return parent;
    }

    public Vector getBranchIdxes() {
        Vector v = new Vector();
        v.addElement(Integer.valueOf(linkIndex));
        if (siblingLinkIds != null) {
            v.addAll(siblingLinkIds);
        }
        return v;
    }

    public int getBranchIdx() {
        return linkIndex;
    }

    public GroupModel getGroupModel() {
        return model;
    }

    /** Gets the position of the group among its parent's subgroups. */
    public int groupNumber() {
        // indexOf gives -1 when the group is not among its parent's subgroups.
        return parent == null ? 0 : parent.getSubgroups().indexOf(this);
    }

    public int availGroupNumber() {
        return parent == null ? 0 : parent.getAvailSubgroups().indexOf(this);
    }

    public int totalGroupNumber() {
        Vector subs = getSubgroups();
        // Counts this group too: a leaf gives 1, and a group with two leaf subgroups gives 3.
        int n = 1;
        for (int i = 0; subs != null && i < subs.size(); i++) {
            n += ((Group) subs.elementAt(i)).totalGroupNumber();
        }
        return n;
    }

    public int sizeOfRecords() {
        return getRecordIndexs().size();
    }

    public int sizeOfRecords(int linkId) {
        // An unknown link id counts this group's own records.
        return ((GroupImpl) get(linkId)).sizeOfRecords();
    }

    /**
     * Gets the indexes of the records of the group's leaves, in order.
     */
    public IntVector getRecordIndexs() {
        IntVector all = new IntVector();
        Vector subs = getSubgroups();
        // Joined in subgroup order; here a group with no subgroups has no indexes.
        for (int i = 0; subs != null && i < subs.size(); i++) {
            IntVector part = ((GroupImpl) subs.elementAt(i)).getRecordIndexs();
            for (int j = 0; j < part.size(); j++) {
                all.addElement(part.elementAt(j));
            }
        }
        return all;
    }

    public int[] allRecords() {
        IntVector v = getRecordIndexs();
        int[] r = new int[v.size()];
        for (int i = 0; i < r.length; i++) {
            r[i] = v.elementAt(i);
        }
        return r;
    }

    public int[] allRecords(int linkId) {
        return ((GroupImpl) get(linkId)).allRecords();
    }

    public Vector getSiblings() {
        return siblings;
    }

    public Vector getAvailSiblings() {
        Vector v = new Vector();
        for (int i = 0; siblings != null && i < siblings.size(); i++) {
            if (((Group) siblings.elementAt(i)).isAvail()) {
                v.addElement(siblings.elementAt(i));
            }
        }
        return v;
    }

    public JDbBufferCursor getDbBuffer() {
        return model.context.dataSource;
    }

    public JParallelDbBuffer getParaDbBuffer() {
        return model.context.paraSource;
    }

    public boolean isAvail() {
        return avail;
    }

    public boolean isNoRecord() {
        return sizeOfRecords() == 0;
    }

    public void clearMem() {
        clear();
    }

    public void clear() {
        // Only the read state is reset; values and subgroups stay.
        cursor = 0;
        currentRecord = null;
    }

    /**
     * Copies the group's own values into another group, which is not attached to any parent.
     */
    void copy(GroupImpl target) {
        // Shallow: the names and children vectors are shared, and parent, siblings, cursor and
        // cached aggregates are not set on the target.
        target.value = value;
        target.groupName = groupName;
        target.sortValue = sortValue;
        target.dbValues = dbValues;
        target.index = index;
        target.linkIndex = linkIndex;
        target.finished = finished;
        target.completed = completed;
        target.avail = avail;
        target.names = names;
        target.children = children;
    }

    //----------------------- aggregation -----------------------------
    /**
     * Gets the aggregate the description names over the records of the group; it is computed
     * once and kept.
     */
    public synchronized DbValue getAggValue(AggDesc aggDesc) {
        if (aggregates == null) {
            aggregates = new Hashtable();
        }
        // Keyed by the description text, so descriptions with the same text share one aggregate.
        Aggregation agg = (Aggregation) aggregates.get(aggDesc.toString());
        if (agg == null) {
            agg = Aggregation.makeAgg(aggDesc);
            int[] records = allRecords();
            try {
                // A record of its own, moved to each record index of the group in turn.
                JRecord record = model.context.dataSource.createRecord();
                for (int i = 0; i < records.length; i++) {
                    record.setPosition(records[i]);
                    record.refresh(true);
                    agg.exec(record);
                }
            } catch (DSException e) {
                log.error(4078, e);
                // On failure nothing is kept, so the next call computes the aggregate again.
                return null;
            }
            aggregates.put(aggDesc.toString(), agg);
        }
        return agg.getValue();
    }

    /**
     * Gets a computed aggregate by its index and pass; null when there is none.
     */
    public synchronized DbValue getAggValue(int name, int pass) {
        // Finds only aggregates already computed through getAggValue(AggDesc).
        if (aggregates == null) {
            return null;
        }
        for (Enumeration e = aggregates.elements(); e.hasMoreElements();) {
            Aggregation agg = (Aggregation) e.nextElement();
            AggDesc desc = agg.getAggDesc();
            // The first match wins, and Hashtable gives no fixed order.
            if (desc.aggidx == name && desc.pass == pass) {
                return agg.getValue();
            }
        }
        return null;
    }

    public synchronized void setFormulaValue(int index, DbValue formulaVal) {
        if (formulaValues == null) {
            formulaValues = new Hashtable();
        }
        // A value already set at the index is replaced.
        formulaValues.put(Integer.valueOf(index), formulaVal);
    }

    public void dump(PrintWriter writer) {
        writer.println("GROUP\t: " + model.getGroupByName().toUpperCase() + "   " + value);
        Vector subs = getSubgroups();
        for (int i = 0; subs != null && i < subs.size(); i++) {
            ((GroupImpl) subs.elementAt(i)).dump(writer);
        }
    }
}
