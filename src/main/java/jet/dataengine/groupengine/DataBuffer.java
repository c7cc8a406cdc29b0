package jet.dataengine.groupengine;

import java.util.Hashtable;
import java.util.Vector;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;

import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JParallelDbBuffer;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JHDSQuery;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.listener.JCancelListener;
import jet.dataengine.listener.JListenerContainer;
import jet.dataengine.listener.JQueryListener;
import jet.dataengine.listener.QueryEvent;
import jet.dataengine.util.DSLog;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;

/**
 * The running group query: it reads the records of the query's data, passes each to the root
 * group, which hands it down to the group of its value at every level, and breaks the tree at
 * the end. The group models of the query keep it as their context; the groups read their
 * records, formulas and settings from it.
 */
public class DataBuffer implements JCancelListener {
    /** What a group hands out after its last record or subgroup. */
    public static final GroupEnd END_MARKER = new GroupEnd("END");
    /** What a group hands out for an index past its last subgroup. */
    public static final GroupEnd NULL_GROUP = new GroupEnd("NULL GROUP");

    private static DSLog log = DSLog.getDSLog(DataBuffer.class.getName());

    GroupModel rootModel;
    GroupImpl root;
    JDbBufferData data;
    JRelationMetaData metaData;

    // the cursor the groups create their records from
    JDbBufferCursor dataSource;
    JDbBufferCursor recordBuffer;
    JDbBufferCursor recordFactory;
    JParallelDbBuffer paraSource;
    JParallelDbBuffer paraRecordBuffer;
    // the buffer of a parallel source that creates the records when no cursor does (null: the
    // record of no branch)
    JParallelDbBuffer jdbcRecordFactory;

    // the formulas of the query and the formula object they run in, with a group as aggregation
    JavaFormula aggContext;
    Vector[] formulas;
    JRecord dbRecord;
    JRecord[] records;
    JRecord[] recordBuffers;
    /**
     * A single slot.
     */
    int[] positions = new int[1];
    Hashtable columnMap = new Hashtable();

    // the columns of each group model, by model index: {group-by column, order column, column of
    // the record indexes array}; read in array mode, where one record stands for a whole group
    final Definitions definitions = new Definitions();
    // the group a formula aggregates over when that is not the group it runs in
    final FormulaMapper formulaMapper = new FormulaMapper();
    // the columns of each level, by level, when useLevelMapping: {group-by column, order column}
    final LevelMapping levelMapping = new LevelMapping();

    boolean deferred;
    boolean countEnds;
    boolean dbValues = true;
    boolean arrayIndexes;
    boolean groupAdjacent;
    boolean useLevelMapping;
    volatile boolean finished;
    private volatile boolean canceled;
    // the records grouped so far
    private int recordCount;
    // whether the group tree is kept for reuse when the query closes
    private boolean reuseGroupTree;
    // the task that runs the grouping, the source of the events the listener is sent
    private JListenerContainer task;
    private JQueryListener queryListener;

    public DataBuffer(JGroupQuery groupQuery, JavaFormula formula, JDbBufferData data, JRelationMetaData metaData) throws DSException {
        this.data = data;
        this.metaData = metaData;
        this.aggContext = formula;
        // One vector of formulas; getFormulas hands out this array itself, not a copy.
        this.formulas = new Vector[] { new Vector() };
        // Reading, buffering and creating records all start on this one cursor.
        this.dataSource = data.createCursor();
        this.recordBuffer = dataSource;
        this.recordFactory = dataSource;
        // Working records made up front from the same cursor, one of each.
        this.dbRecord = dataSource.createRecord();
        this.records = new JRecord[] { dataSource.createRecord() };
        this.recordBuffers = new JRecord[] { dataSource.createRecord() };
        this.rootModel = groupQuery.getGroupModel();
        // Attached last, once the cursors and records the model's groups read are in place.
        rootModel.attachBuffer(this);
    }

    /**
     * Groups the records of the root (first) branch of a parallel buffer with the group model of
     * a query on a hierarchical data source; the leaf groups of the other branches create their
     * records from the parallel buffer.
     */
    public DataBuffer(JParallelDbBuffer paraData, JHDSQuery hdsQuery) throws DSException {
        this.paraSource = paraData;
        this.paraRecordBuffer = paraData;
        this.aggContext = hdsQuery.getJavaFormula();
        this.formulas = new Vector[] { new Vector() };
        // Only the first branch is read; an empty buffer array throws here.
        this.dataSource = paraData.getBuffers()[0];
        this.recordBuffer = dataSource;
        this.recordFactory = dataSource;
        this.dbRecord = dataSource.createRecord();
        this.records = new JRecord[] { dataSource.createRecord() };
        this.recordBuffers = new JRecord[] { dataSource.createRecord() };
        this.rootModel = hdsQuery.getGroupModel();
        rootModel.attachBuffer(this);
    }

    Vector[] getFormulas() {
        return formulas;
    }

    /**
     * Groups all the records of the data but those a level leaves out, then breaks the tree so
     * that every group is final.
     * The name is that of the task that runs the query, for the log.
     */
    public void start(String name) throws DSException {
        log.debug("grouping of " + name + " starts");
        GroupImpl top = getRoot();
        // Rewound so that every record is read from the start.
        dataSource.beforeFirst();
        boolean first = true;
        // canceled is volatile and checked before each record, so a cancel from another thread
        // stops the loop at the next record.
        while (!canceled && dataSource.next()) {
            // A fresh record for each row, set to the cursor's position.
            JRecord record = dataSource.createRecord();
            record.setPosition(dataSource.getPosition());
            record.refresh(true);
            // A discarded record is neither grouped nor counted, and it does not clear first, so
            // the first kept record still passes true.
            if (rootModel.isDiscard(record)) {
                continue;
            }
            top.grouping(record, first);
            first = false;
            recordCount++;
        }
        // Broken even after a cancel, so the groups built so far are final.
        top.breaking();
        // Set before the wake-up, so readers woken by wakeAll see it.
        finished = true;
        top.wakeAll();
        // Read once, so a concurrent setQueryListener cannot swap it between the check and the
        // call.
        JQueryListener listener = queryListener;
        if (listener != null) {
            // The event source is the task when one is set, else this buffer.
            QueryEvent event = new QueryEvent(task != null ? (Object) task : this);
            // Exactly one of cancel or complete is sent.
            if (canceled) {
                listener.cancel(event);
            } else {
                listener.complete(event);
            }
        }
    }

    /**
     * The counts of the special fields of the records: {total records, fetched records}, both
     * the records grouped so far.
     */
    public int[] getSpecFldCount() {
        // Both counts are the same number, and discarded records are in neither.
        return new int[] { recordCount, recordCount };
    }

    /**
     * Sets the task that runs the grouping; the events the query listener is sent come from it.
     */
    public void setTask(JListenerContainer task) {
        this.task = task;
    }

    /**
     * Sets the listener told when the grouping has completed or was canceled; null for none.
     */
    public void setQueryListener(JQueryListener listener) {
        this.queryListener = listener;
    }

    /**
     * Sets whether the group tree is kept when the query is cleared, so that a later run reads it
     * again.
     */
    public void setGTResuse(boolean reuse) {
        this.reuseGroupTree = reuse;
    }

    /**
     * Gets the root group of the tree, which has no value and holds the groups of the first level.
     */
    public synchronized GroupImpl getRoot() {
        // Built on first use; synchronized so two threads get the same root.
        if (root == null) {
            root = rootModel.createGroup(null, null, false);
        }
        return root;
    }

    /**
     * Stops the grouping at the next record; start then breaks the groups built so far, so no
     * reader waits for them.
     */
    public void cancel(CancelEvent event) throws DSException {
        // Only sets the flag; start does the stopping and the breaking.
        canceled = true;
    }

    /**
     * Frees the groups and the data of the query, unless the group tree is kept for reuse.
     */
    public synchronized void clear() throws DSException {
        // When the tree is kept, the cursor stays open too.
        if (reuseGroupTree) {
            return;
        }
        if (root != null) {
            root.clear();
            // Cleared to null so a later getRoot builds a new tree.
            root = null;
        }
        // Closed even when no tree was ever built.
        dataSource.close();
    }

    /**
     * The columns of the group models, one int[] for each model index.
     */
    static class Definitions {
        final Vector fields = new Vector();
    }

    /**
     * The columns of the levels of the tree, one int[] for each level.
     */
    static class LevelMapping {
        final Vector entries = new Vector();
    }

    /**
     * Maps a formula to the index of the group it aggregates over; a formula it does not name
     * aggregates over the group it runs in.
     */
    static class FormulaMapper {
        private final Hashtable fmlToGroupIdx = new Hashtable();

        int getFmlToGroupIdx(JetRptFormula formula) {
            Integer idx = (Integer) fmlToGroupIdx.get(formula);
            // A null formula throws, as Hashtable takes no null keys; an unmapped formula gives
            // -1, its own group.
            return idx == null ? -1 : idx.intValue();
        }
    }
}
