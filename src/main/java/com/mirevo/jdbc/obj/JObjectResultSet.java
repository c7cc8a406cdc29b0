/*
 * Builds a forward-only result set over in-memory object collections, one per distinct table named
 * by the column descriptors, and returns their cross product or their key-joined combinations.
 * init evaluates each table's accessing path, groups the columns by table, and orders the tables
 * by row count and then by any join definitions, before it allocates per-table iterators, record
 * models and buffers. nextRecord calls fillNext repeatedly, and fillNext advances the tables like
 * an odometer: table 0 changes fastest, every table but the last is buffered on its first pass and
 * replayed later, and the last table is streamed once. The join fields let a replay jump to
 * matching rows, and an optional where formula filters each combined row. The join, formula and
 * buffer setters must run before init, because init reads what they store.
 */
package com.mirevo.jdbc.obj;

import com.mirevo.jdbc.ColumnDesc;
import com.mirevo.jdbc.JMetaData;
import com.mirevo.jdbc.JResultSetable;
import com.mirevo.jdbc.UnsupportedException;
import com.mirevo.jdbc.model.AbstractAccessingPath;
import com.mirevo.jdbc.util.DataTools;
import com.mirevo.jdbc.util.DupIntHashtable;
import com.mirevo.jdbc.util.IntCircle;
import com.mirevo.jdbc.util.IntHashtable;

import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbBit;
import jet.connect.DbBuffer;
import jet.connect.DbColDesc;
import jet.connect.DbRecord;
import jet.connect.DbRecordModel;
import jet.connect.DbValue;
import jet.connect.Groupable;
import jet.connect.Record;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.log.JRLogger;

import toolkit.db.PsqlJoin;

public class JObjectResultSet implements JResultSetable {
    private static JRLogger LOG = JRLogger.getLogger(com.mirevo.jdbc.obj.JObjectResultSet.class.getName());
    protected ColumnDesc[] descs;
    /**
     * Number of distinct tables in fetch order; it stays 0 when init finds an empty table, so no
     * fetch arrays are built.
     */
    protected int tSize;
    /**
     * Table names in fetch order; a table's position here is its index into every per-table array
     * below.
     */
    protected String[] tableNames;
    /**
     * Index of the last table, the one streamed without a buffer; when it runs out, the whole
     * result ends.
     */
    private int lastTableIndex;
    /**
     * Set once no more rows can be produced; nextRecord then returns false straight away.
     */
    protected boolean bEnd = false;
    /**
     * Counts rows delivered so far; size() reports it.
     */
    protected int iRecNum = 0;
    /**
     * Parent joins; ordering rebuilds this list so it holds only the joins that placed at least
     * one table.
     */
    protected Vector vPsqlJoin;
    /**
     * Child joins, placed after the parent joins with bParent false.
     */
    protected Vector vPsqlJoin2 = null;
    /**
     * Extra joins placed last as parent links, in list order and without size ordering.
     */
    protected Vector vPsqlJoin1d = null;
    /**
     * When set and a table exceeds BUFFER_LIMIT, entry 0 (compared to 1), entry 1 and entry 2 go
     * to the DbBuffer constructor for that table.
     */
    protected int[] dbBufferInfo;

    /**
     * 262144; the estimated bytes of a table (summed column precisions times rows) are compared
     * against it.
     */
    private static final int BUFFER_LIMIT = 256 * 1024;

    @Override
    public void init(ColumnDesc[] descs) throws SQLException {
        this.descs = descs;
        meta = new JMetaData(descs);

        // Becomes true if any wrapped table has zero rows, because a combination then needs a row
        // from every table.
        boolean isEmpty = true;
        Hashtable hash = new Hashtable();
        int index = 0;
        Vector v;
        Collection coll;
        JCollection jcoll;
        Object[] val;
        Hashtable htTIndex = new Hashtable(6);
        int count;
        for (int i = 0; i < descs.length; i++) {
            ColumnDesc desc = descs[i];
            desc.setTmpColumnIndex(i);
            String name = desc.getTableName();
            // The first column of a table runs the table's accessing path once; later columns of
            // the same table reuse the entry.
            if ((val = (Object[]) hash.get(name)) == null) {
                val = new Object[3];
                try {
                    Object o = desc.getParent().getDirectAccessingPath().exec();
                    jcoll = null;
                    // Each failed cast throws, and the next form is tried: JCollection as is, then
                    // Vector, then any Collection. If none applies, jcoll stays null and the count
                    // stays 0.
                    try {
                        jcoll = (JCollection) o;
                    } catch (Throwable e) {
                        try {
                            jcoll = new VCollection((Vector) o);
                        } catch (Throwable e1) {
                            try {
                                coll = (Collection) o;
                                jcoll = new CCollection(coll);
                            } catch (Throwable e2) {
                            }
                        }
                    }
                    count = 0;
                    if (jcoll != null) {
                        count = jcoll.size();
                        // A table whose result could not be wrapped leaves isEmpty as it was, so
                        // an unwrappable first table keeps the initial true.
                        if (i == 0) {
                            isEmpty = count == 0;
                        } else {
                            isEmpty = isEmpty | (count == 0);
                        }
                    }

                    val[0] = count;
                    val[1] = jcoll;

                    v = new Vector(1);
                    desc.setColumnIndex(0);
                    // The table index is the order of first appearance in descs; the fetch order
                    // built later in tableNames can differ from it.
                    desc.setTableIndex(index = htTIndex.size());
                    htTIndex.put(name, index);
                    v.addElement(desc);
                    val[2] = v;

                    hash.put(name, val);
                } catch (ClassNotFoundException ce) {
                    if (LOG.isErrorEnabled()) {
                        LOG.error("", ce);
                    }
                    throw new SQLException(ce.getMessage());
                } catch (IllegalAccessException ae) {
                    if (LOG.isErrorEnabled()) {
                        LOG.error("", ae);
                    }
                    throw new SQLException(ae.getMessage());
                } catch (InvocationTargetException ite) {
                    if (LOG.isErrorEnabled()) {
                        LOG.error("", ite);
                    }
                    throw new SQLException(ite.getTargetException().getMessage());
                } catch (NoSuchMethodException nme) {
                    nme.printStackTrace();
                    throw new SQLException(nme.getMessage());
                }
            } else {
                // A repeated table gets the next column index within its vector; the descriptor is
                // appended only if the vector does not already hold it.
                v = (Vector) val[2];
                desc.setColumnIndex(v.size());
                desc.setTableIndex((Integer) htTIndex.get(name));
                if (v.indexOf(desc) == -1) {
                    v.addElement(desc);
                }
            }
        }

        if (isEmpty) {
            bEnd = true;
        } else {
            tSize = hash.size();
            lastTableIndex = tSize - 1;
            // Ordering comes first because initFetchData builds its arrays by position in
            // tableNames.
            rangTable(hash);
            initFetchData(hash);
        }
        if (LOG.isDebugEnabled() && tSize > 1) {
        }
    }

    /**
     * Orders tables by size; when joins are set, it reorders them so joined tables sit next to one
     * another.
     */
    protected void rangTable(Hashtable hash) {
        Hashtable htSizes = rangeTableBySize(hash);
        if ((this.vPsqlJoin != null) || (this.vPsqlJoin2 != null)) {
            rangeTableByJoin(hash, htSizes);
        }
    }

    /**
     * Insertion-sorts the table names by row count into tableNames, smallest first, placing each
     * before the first larger entry. For example, sizes A=5, B=2, C=9 enumerated as A, B, C give
     * B, A, C. The largest table ends up last, which is the one streamed without a buffer. It
     * returns the name-to-size map that join ordering uses.
     */
    protected final Hashtable rangeTableBySize(Hashtable hash) {
        int[] sz = new int[tSize];
        Hashtable htSizes = new Hashtable(tSize);
        Enumeration e = hash.keys();
        int index = 0;
        tableNames = new String[tSize];
        while (e.hasMoreElements()) {
            String name = (String) e.nextElement();
            Object[] val = (Object[]) hash.get(name);
            int len = ((Integer) val[0]);
            htSizes.put(name, new Integer(len));

            boolean bInserted = false;
            int i = 0;
            while ((i < index) & !bInserted) {
                if (len < sz[i]) {
                    for (int c = index; c > i; c--) {
                        sz[c] = sz[c - 1];
                        tableNames[c] = tableNames[c - 1];
                    }
                    sz[i] = len;
                    tableNames[i] = name;
                    bInserted = true;
                }
                i++;
            }

            if (!bInserted) {
                tableNames[index] = name;
                sz[index] = len;
            }
            index++;
        }
        return htSizes;
    }

    /**
     * Allocates the join state, with -1 meaning unset for cursors and key columns. The child
     * arrays exist only when child joins were given, and candidates and bestValue get one slot per
     * buffered table.
     */
    protected void initJoinData() {
        parentKeyColumn = new int[tSize];
        bestCursor = new int[tSize];
        lastCursor = new int[tSize];
        parentIndex = new DupIntHashtable[tSize];
        tableSizes = new int[tSize];
        for (int i = 0; i < tSize; i++) {
            parentKeyColumn[i] = -1;
            bestCursor[i] = -1;
            lastCursor[i] = -1;
        }
        // This leaves vPsqlJoin non-null, so putJoinInfo can always append to it.
        if (vPsqlJoin == null) {
            vPsqlJoin = new Vector();
        }
        keyParent = new IntHashtable(vPsqlJoin.size());
        if (vPsqlJoin2 != null) {
            keyChild = new IntHashtable(vPsqlJoin2.size());
            childKeyColumn = new int[tSize];
            for (int i = 0; i < tSize; i++) {
                childKeyColumn[i] = -1;
            }
            childIndex = new Object[tSize];
        }
        candidates = new IntCircle[lastTableIndex];
        for (int i = 0; i < lastTableIndex; i++) {
            candidates[i] = null;
        }
        bestValue = new DbValue[lastTableIndex];
    }

    /**
     * Runs in tableNames order to build, for each table, an iterator, its size, its columns, a
     * DbRecordModel, and for every table except the last, a DbBuffer that stores rows for replay.
     */
    protected void initFetchData(Hashtable hash) {
        tableSizes = new int[tSize];
        iterators = new JIterator[tSize];
        recordModels = new DbRecordModel[tSize];
        // There are one fewer buffers than tables, because the last table is read once from its
        // iterator.
        buffers = new DbBuffer[tSize - 1];
        tableColumns = new ColumnDesc[tSize][];
        cursors = new int[tSize];
        for (int i = 0; i < tSize; i++) {
            String name = tableNames[i];
            cursors[i] = 0;
            Object[] val = (Object[]) hash.get(name);

            JCollection jcoll = (JCollection) val[1];
            iterators[i] = jcoll.getIterator();

            int len = (Integer) val[0];
            tableSizes[i] = len;

            Vector v = (Vector) val[2];
            DbColDesc[] colDescs = new DbColDesc[v.size()];
            tableColumns[i] = new ColumnDesc[colDescs.length];
            for (int j = 0; j < colDescs.length; j++) {
                tableColumns[i][j] = (ColumnDesc) v.elementAt(j);
                colDescs[j] = (tableColumns[i][j]).createDbColDesc();
            }
            recordModels[i] = new DbRecordModel(colDescs, (Groupable) null);
            if (i < tableSizes.length - 1) {
                // True when the estimated bytes exceed BUFFER_LIMIT. In that case the configured
                // DbBuffer constructor is used if dbBufferInfo is present, and the buffer does not
                // wait for fetches.
                boolean bInMem = exceedsBufferLimit(recordModels[i].getColDescs(), len);
                if (dbBufferInfo != null && bInMem) {
                    buffers[i] = new DbBuffer(dbBufferInfo[0] == 1, recordModels[i], 0, dbBufferInfo[1], dbBufferInfo[2]);
                } else {
                    buffers[i] = new DbBuffer(recordModels[i], bInMem);
                }
                if (bInMem) {
                    buffers[i].setNeedWaitFetch(false);
                }
            }
        }

        // The where mapping needs tableColumns, so it can only be built after the loop.
        if ((whereFormula != null) && (whereRecordModel != null)) {
            mapColumns(whereRecordModel.getColDescs(), tableColumns);
        }
    }

    /**
     * Rebuilds tableNames so that each join's two tables are adjacent. Joins come first, then
     * child joins (with placed tables weighted 0 so joins touching them sort first), then the
     * extra joins, and finally any table no join placed, in size order.
     */
    protected void rangeTableByJoin(Hashtable hash, Hashtable htSizes) {
        initJoinData();
        int k = 0;
        String[] strNames = new String[tableNames.length];
        // strNames keeps the size order; putJoinInfo blanks each entry as it places that table, so
        // a blank entry marks a placed table.
        System.arraycopy(tableNames, 0, strNames, 0, strNames.length);
        PsqlJoin[] ary;
        // Because initJoinData made vPsqlJoin non-null, this branch always runs and tableNames is
        // always rebuilt.
        if (vPsqlJoin != null) {
            int len = vPsqlJoin.size();
            ary = rangePsqlJoin(vPsqlJoin, htSizes);
            tableNames = new String[tSize];
            vPsqlJoin = new Vector(len);
            for (int i = 0; i < len; i++) {
                k = putJoinInfo(ary[i], strNames, k, hash, true);
            }
        }
        if (vPsqlJoin2 != null) {
            int len = vPsqlJoin2.size();
            for (int i = 0; i < k; i++) {
                htSizes.put(tableNames[i], 0);
            }
            ary = rangePsqlJoin(vPsqlJoin2, htSizes);
            hasChildren = new IntHashtable(len);
            for (int i = 0; i < len; i++) {
                k = putJoinInfo(ary[i], strNames, k, hash, false);
            }
        }
        if (vPsqlJoin1d != null) {
            int len = vPsqlJoin1d.size();
            for (int i = 0; i < len; i++) {
                k = putJoinInfo((PsqlJoin) vPsqlJoin1d.elementAt(i), strNames, k, hash, true);
            }
        }
        // Appends the tables that are still unblanked after the joins, keeping their size order.
        if (k < tSize) {
            String str;
            for (int i = 0; i < tSize; i++) {
                str = strNames[i];
                if (str.length() > 0) {
                    tableNames[k] = strNames[i];
                    k++;
                }
            }
        }
    }

    /**
     * Places a join's unplaced tables at position k and records the link, returning the new k. A
     * table is unplaced when it is still non-blank in strNames. Parent links fill keyParent,
     * parentIndex and parentKeyColumn; child links fill the child counterparts. A join whose
     * tables are both placed changes nothing.
     */
    protected int putJoinInfo(PsqlJoin join, String[] strNames, int k, Hashtable hash, boolean bParent) {
       int index1, index2;
       String t1, t2;
       t1 = join.getTableFrom().name;
       t2 = join.getTableTo().name;
       int i = getIndexOfAry(t1, strNames);
       if (i > -1) {
           strNames[i] = "";
       }
       int j = getIndexOfAry(t2, strNames);
       if (j > -1) {
           strNames[j] = "";
       }
       if ((i != -1) || (j != -1)) {
            vPsqlJoin.addElement(join);
            // index1 is the to-column within t2 and index2 the from-column within t1; len1 is t2's
            // row count and len2 is t1's.
            index1 = getColIndex(join.getColumnTo().name, (Vector)((Object[]) hash.get(t2))[2]);
            index2 = getColIndex(join.getColumnFrom().name, (Vector)((Object[]) hash.get(t1))[2]);
            int len1 = (Integer)((Object[]) hash.get(t2))[0];
            int len2 = (Integer)((Object[]) hash.get(t1))[0];
            // When both tables are new, the one earlier in strNames (the smaller) goes to k and
            // the other to k+1, linked to k. k then grows by 2.
            if ((i > -1) & (j > -1)) {
                if (i < j) {
                    tableNames[k] = t1;
                    tableNames[k + 1] = t2;
                    if (bParent) {
                        keyParent.put(k + 1, k);
                        parentIndex[k + 1] = new DupIntHashtable(len1);
                        parentKeyColumn[k] = index2;
                        parentKeyColumn[k + 1] = index1;
                    } else {
                        keyChild.put(k + 1, k);
                        childIndex[k + 1] = new DupIntHashtable(len2);
                        childKeyColumn[k] = index2;
                        childKeyColumn[k + 1] = index1;
                    }
                } else {
                    tableNames[k] = t2;
                    tableNames[k + 1] = t1;
                    if (bParent) {
                        keyParent.put(k + 1, k);
                        parentIndex[k + 1] = new DupIntHashtable(len2);
                        parentKeyColumn[k] = index1;
                        parentKeyColumn[k + 1] = index2;
                    } else {
                        keyChild.put(k + 1, k);
                        childIndex[k + 1] = new DupIntHashtable(len2);
                        childKeyColumn[k] = index1;
                        childKeyColumn[k + 1] = index2;
                    }
                }
                k += 2;
            } else if (i > -1) {
                int index;
                index = getIndexOfAry(t2, tableNames);
                tableNames[k] = t1;
                if (bParent) {
                    keyParent.put(k, index);
                    parentIndex[k] = new DupIntHashtable(len2);
                    parentKeyColumn[k] = index2;
                } else {
                    // A child link is added only if t2 has no child key column yet or uses the
                    // same column. Otherwise t1 is placed unlinked.
                    if ((childKeyColumn[index] == -1) || (childKeyColumn[index] == index1)) {
                        keyChild.put(k, index);
                        // When t2 already takes part in a parent link, that pair also gets a
                        // value-to-rows Hashtable that indexValue and findFirst use.
                        if ((keyParent.get(index) != -1) || keyParent.contains(index)) {
                            hasChildren.put(index, k);
                            int key = keyParent.getKey(index);
                            if (key != -1) {
                                childIndex[key] = new Hashtable(len1);
                            } else {
                                childIndex[index] = new Hashtable(len1);
                            }
                        }
                        childIndex[k] = new DupIntHashtable(len2);
                        childKeyColumn[index] = index1;
                        childKeyColumn[k] = index2;
                    }
                }
                k++;
            } else if (j > -1) {
                int index;
                index = getIndexOfAry(t1, tableNames);
                tableNames[k] = t2;
                if (bParent) {
                    keyParent.put(k, index);
                    parentIndex[k] = new DupIntHashtable(len1);
                    parentKeyColumn[k] = index1;
                } else {
                    if ((childKeyColumn[index] == -1) || (childKeyColumn[index] == index2)) {
                        keyChild.put(k, index);
                        if ((keyParent.get(index) != -1) || keyParent.contains(index)) {
                            hasChildren.put(index, k);
                            int key = keyParent.getKey(index);
                            if (key != -1) {
                                childIndex[key] = new Hashtable(len2);
                            } else {
                                childIndex[index] = new Hashtable(len2);
                            }
                        }
                        childIndex[k] = new DupIntHashtable(len1);
                        childKeyColumn[index] = index2;
                        childKeyColumn[k] = index1;
                    }
                }
                k++;
            }
       }
       return k;
    }

    /**
     * Places joins by the combined row counts of their two tables from htSizes; a join with a
     * smaller sum than a scanned entry is inserted before it, and later entries shift right.
     */
    protected PsqlJoin[] rangePsqlJoin(Vector vPsqlJoin, Hashtable htSizes) {
        int iJoinSize = vPsqlJoin.size();
        PsqlJoin[] ary = new PsqlJoin[iJoinSize];
        int[] sz = new int[iJoinSize];
        int index = 0;
        for (int i = 0; i < iJoinSize; i++) {
            PsqlJoin join = (PsqlJoin) vPsqlJoin.elementAt(i);
            int len = (Integer) htSizes.get(join.getTableFrom().name);
            len = len + (Integer) htSizes.get(join.getTableTo().name);

            boolean bInserted = false;
            int k = 0;
            while ((k < index - 1) & !bInserted) {
                if (len < sz[k]) {
                    for (int c = index; c > k; c--) {
                        sz[c] = sz[c - 1];
                        ary[c] = ary[c - 1];
                    }
                    sz[k] = len;
                    ary[k] = join;
                    bInserted = true;
                }
                k++;
            }
            if (!bInserted) {
                ary[i] = join;
                sz[i] = len;
            }
            index++;
        }
        return ary;
    }

    /**
     * Returns the position of the exactly named column in a table's column vector, or -1.
     */
    protected static int getColIndex(String name, Vector v) {
        int col = -1;
        for (int i = 0; i < v.size(); i++) {
            if (((ColumnDesc) v.elementAt(i)).getColName().equals(name)) {
                col = i;
                break;
            }
        }
        return col;
    }

    /**
     * Linear search returning the first index whose string equals name, or -1.
     */
    protected static int getIndexOfAry(String name, String[] strs) {
        for (int i = 0; i < strs.length; i++) {
            if (strs[i].equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Sums the column precisions as the bytes of one row and multiplies by the row count. For
     * example, 4 columns of precision 100 give 400 bytes per row; 700 rows make 280000, which
     * exceeds 262144, and 600 rows make 240000, which does not.
     */
    boolean exceedsBufferLimit(DbColDesc[] colDescs, int len) {
        int recordSize = 0;
        for (int i = 0; i < colDescs.length; i++) {
            recordSize += colDescs[i].getPrecision();
        }
        return recordSize * len > BUFFER_LIMIT;
    }

    @Override
    public ColumnDesc[] getColDescs() throws SQLException {
        return descs;
    }

    @Override
    public void getRecord(DbValue[] records, int i) throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public boolean nextRecord(DbValue[] records) throws SQLException {
        if (bEnd) {
            return false;
        }
        // Only before the first fetch, each table's current-record cells are stored in the
        // caller's array at their tmp column index. Later fills only set values on these cell
        // objects, so the values are not copied again.
        if (fetchCount == 0) {
            for (int i = 0; i < tableColumns.length; i++) {
                DbValue[] vals = recordModels[i].currentRecord.getValueArray();
                for (int j = 0; j < tableColumns[i].length; j++) {
                    records[tableColumns[i][j].getTmpColumnIndex()] = vals[j];
                }
            }
        }

        do {
            boolean bRet = fillNext();
            fetchCount++;
            if (bRet) {
                iRecNum++;
            }
            if (!bRet && bEnd) {
                return false;
            }
            if (bRet) {
                return true;
            }
        } while (true);
    }

    @Override
    public JMetaData getMetaData() throws SQLException {
        return meta;
    }

    @Override
    public int size() throws SQLException {
        return iRecNum;
    }

    // Instance variables
    private int[] tableSizes;
    /**
     * Next row position per table; a value at or past tableSizes means that table is exhausted for
     * this pass.
     */
    private int[] cursors;
    private DbRecordModel[] recordModels;
    /**
     * Replay storage for tables 0 to lastTableIndex-1.
     */
    private DbBuffer[] buffers;
    /**
     * Columns of each table, in the order of that table's record model.
     */
    private ColumnDesc[][] tableColumns;
    /**
     * Streaming source per table; it is set to null once the table's first pass ends, after which
     * rows come from its buffer.
     */
    private JIterator[] iterators;
    /**
     * Counts fillNext calls; 0 means the very first fetch.
     */
    private int fetchCount;
    private JetRptFormula whereFormula;
    /**
     * Shared evaluation context for whereFormula, locked while in use.
     */
    private JavaFormula aggFormula;
    private DbRecordModel whereRecordModel;
    /**
     * Maps a where-record column index to {table, column} in the fetch arrays.
     */
    private Hashtable columnMapping;
    /**
     * Column of the where record that holds the boolean filter result.
     */
    private int whereColumnIndex;

    /**
     * Parent links with the child table as key and the parent table as value (put(k+1, k)); the
     * code treats -1 from get as no link.
     */
    private IntHashtable keyParent;
    /**
     * Stays null unless child joins were given, which turns off all child-index work.
     */
    private IntHashtable keyChild = null;
    /**
     * Maps a table to the table linked to it by a child join, where value indexing is needed.
     */
    private IntHashtable hasChildren;
    /**
     * Key column per table for parent joins, or -1.
     */
    private int[] parentKeyColumn;
    private int[] childKeyColumn;
    /**
     * Cursor of the largest matched key seen for a table; a rewind restarts just after it.
     */
    private int[] bestCursor;
    /**
     * Last cursor matched for a table; after a failed match it caps the table's size.
     */
    private int[] lastCursor;
    /**
     * Per child table, maps a buffered row position to the matching parent cursors.
     */
    private DupIntHashtable[] parentIndex;
    /**
     * Holds DupIntHashtable entries for child links or Hashtable value indexes, depending on the
     * slot.
     */
    private Object[] childIndex;
    /**
     * Remaining matching row positions per table, consumed by nextIndex and the link methods.
     */
    private IntCircle[] candidates;
    /**
     * Key value that goes with bestCursor, per table.
     */
    private DbValue[] bestValue;

    /**
     * Links where-record columns to fetched columns by comparing the real name, upper-cased, with
     * TABLE_COLUMN upper-cased; for example, "orders_total" matches table Orders, column Total. A
     * column with no real name but the formula's own name becomes whereColumnIndex.
     */
    private void mapColumns(DbColDesc[] colDescs, ColumnDesc[][] tableColumns) {
        boolean bMapped = true;
        String whereColumnName = whereFormula.getColDesc().getColName();
        columnMapping = new Hashtable(colDescs.length - 2);
        for (int i = 0; i < colDescs.length; i++) {
            DbColDesc colDesc = colDescs[i];
            String fname = colDesc.getRealColName();
            if (fname != null) {
                fname = fname.toUpperCase();
                bMapped = false;
                for (int j = 0; (j < tableColumns.length) && !bMapped; j++) {
                    for (int k = 0; (k < tableColumns[j].length) && !bMapped; k++) {
                        ColumnDesc desc = tableColumns[j][k];
                        String fname2 = desc.getTableName() + "_" + desc.getColName();
                        fname2 = fname2.toUpperCase();
                        if (fname.compareTo(fname2) == 0) {
                            columnMapping.put(new Integer(colDesc.getColIndex()), new int[]{j, k});
                            bMapped = true;
                        }
                    }
                }
            } else if (colDesc.getColName() != null) {
                if (colDesc.getColName().equals(whereColumnName)) {
                    whereColumnIndex = i;
                }
            }
        }
    }

    /**
     * Evaluates the column's accessing path on the row object and stores the result in val.
     * Reflection errors are printed and rethrown as SQLException.
     */
    private void getValue(Object obj, ColumnDesc desc, DbValue val, int i) throws SQLException {
        try {
            AbstractAccessingPath path = desc.getAccessingPath();
            Object[] dvs = path.getDefaultValues();
            // An empty first default argument is filled with i once; the path keeps it, so later
            // calls leave it unchanged.
            if ((dvs != null) && (dvs[0] == null)) {
                dvs[0] = new Integer(i);
                path.setDefaultValues(dvs);
            }
            obj = path.deepExec(obj);
            DataTools.setObject(val, obj);
        } catch (NoSuchMethodException nme) {
            nme.printStackTrace();
            throw new SQLException(nme.getMessage());
        } catch (InvocationTargetException ite) {
            ite.printStackTrace();
            throw new SQLException(ite.getMessage());
        } catch (IllegalAccessException ae) {
            ae.printStackTrace();
            throw new SQLException(ae.getMessage());
        }
    }

    /**
     * Reads the parent or child key cell of the table's current record.
     */
    private DbValue getCellOf(int table, boolean parent) {
        return recordModels[table].currentRecord.getCell(parent ? parentKeyColumn[table] : childKeyColumn[table]);
    }

    /**
     * Moves the table's buffer to the row at cursor, then reads that row's key cell; some callers
     * use it only to move to the row.
     */
    private DbValue readCell(int table, int cursor, boolean parent) {
        return seekRecord(table, cursor).getCell(parent ? parentKeyColumn[table] : childKeyColumn[table]);
    }

    /**
     * Repositions the buffer's current record to row idx and reloads its cells.
     */
    private Record seekRecord(int table, int idx) {
        Record record = buffers[table].getRecordModel().currentRecord;
        record.setRecordIndex(idx);
        record.refresh(true);
        return record;
    }

    /**
     * An exhausted table is read from its buffer at cursor; a table still streaming uses its
     * current record.
     */
    private DbValue pickCell(int table, int cursor, boolean parent) {
        return isExhausted(table) ? readCell(table, cursor, parent) : getCellOf(table, parent);
    }

    private int currentEnd(int table) {
        return buffers[table].getCurrentEnd();
    }

    /**
     * Positions the linked table at the rows paired with this table's cursor. For example, if the
     * pairing list is [3, 7], row 3 is read and cursors[link] becomes 7. With [3] only, the cursor
     * becomes the link's size; with an empty list, it returns false.
     */
    private boolean linkCandidates(int table, boolean bParent) {
        boolean bRet = true;
        int cursor = cursors[table];
        int link, visit;
        DupIntHashtable ih;
        if (bParent) {
            link = keyParent.get(table);
            ih = parentIndex[table];
        } else {
            link = keyChild.get(table);
            ih = (DupIntHashtable) childIndex[table];
        }
        candidates[link] = ih.getAll(cursor);
        candidates[link].reStart();
        visit = candidates[link].hasNext() ? candidates[link].next() : tableSizes[link];
        cursors[link] = candidates[link].hasNext() ? candidates[link].next() : tableSizes[link];
        if (visit < tableSizes[link]) {
            readCell(link, visit, bParent);
            readCell(table, cursor, bParent);
        } else {
            bRet = false;
        }
        return bRet;
    }

    /**
     * Adds row refs[0] under the string form of val in the parent pair's value index, with no
     * duplicates. For example, value 42 at row 5 gives "42"→{5}, then row 9 gives {5,9}, and row 5
     * again leaves it as is.
     */
    private void indexValue(int tableIdx, DbValue val, int[] refs) {
        int key = keyParent.getKey(tableIdx);
        if (key != -1) {
            tableIdx = key;
        }
        Hashtable ht = (Hashtable) childIndex[tableIdx];
        String strKey = val.toString();
        IntCircle all = (IntCircle) ht.get(strKey);
        if (all == null) {
            all = new IntCircle();
            all.addElement(refs[0]);
        } else {
            if (!all.contains(refs[0])) {
                all.addElement(refs[0]);
            }
        }
        ht.put(strKey, all);
    }

    /**
     * Looks up val's string form and returns the first stored row, making the whole list the
     * table's candidates; it returns -1 and leaves candidates unchanged when the value is absent.
     */
    private int findFirst(int tableIdx, DbValue val) {
        int index = -1;
        int key = keyParent.getKey(tableIdx);
        if (key != -1) {
            tableIdx = key;
        }
        Hashtable ht = (Hashtable) childIndex[tableIdx];
        IntCircle all = (IntCircle) ht.get(val.toString());
        if ((all != null) && (all.size() > 0)) {
            index = all.elementAt(0);
            candidates[tableIdx] = all;
        }
        return index;
    }

    /**
     * Resets the iteration of every row list in a value index.
     */
    private void restartAll(Hashtable ht) {
        Enumeration enu = ht.elements();
        while (enu.hasMoreElements()) {
            IntCircle all = (IntCircle) enu.nextElement();
            all.reStart();
        }
    }

    /**
     * Compares this table's parent key with its parent table's key. On equality it updates the
     * parent's bestCursor when the key is larger, sets lastCursor, and for a buffered table
     * records the pairing against the last buffered row.
     */
    private int compareKeys(int table) {
        int link = keyParent.get(table);
        DbValue val1 = getCellOf(table, true);
        DbValue val2 = getCellOf(link, true);
        int res = val1.compareTo(val2);
        if (res == 0) {
            if ((bestValue[link] == null) || (bestValue[link].compareTo(val2) == -1)) {
                bestCursor[link] = cursors[link];
                bestValue[link] = val2;
            }
            lastCursor[link] = cursors[link];
            if (table < lastTableIndex) {
                recordRow(table, -1,  currentEnd(table) - 1);
            }
        }
        return res;
    }

    /**
     * Stores the pairing from a buffer row end to the parent cursor, which defaults to the
     * parent's current cursor. When child joins exist, it also indexes child key values for
     * whichever of the two tables has a child link.
     */
    private void recordRow(int table, int cursor, int end) {
        int link = keyParent.get(table);
        if (cursor == -1) {
            cursor = cursors[link];
        }
        ((DupIntHashtable) parentIndex[table]).put(end, cursor);
        if (keyChild != null) {
            boolean bHasChild1 = hasChildren.get(table) != -1;
            boolean bHasChild2 = hasChildren.get(link) != -1;
            if (bHasChild1) {
                indexValue(table, getCellOf(table, false), new int[]{end});
            }
            if (bHasChild2) {
                indexValue(link, pickCell(link, cursor, false), new int[]{end});
            }
        }
    }

    /**
     * Exhausted means the iterator was dropped or the cursor has passed the table's size.
     */
    private boolean isExhausted(int table) {
        return (iterators[table] == null) || (cursors[table] >= tableSizes[table]);
    }

    /**
     * Acts only when both tables replay from buffers. It picks the matching rows from the higher
     * table's parentIndex, either by match or built from cursor1, and positions both tables on
     * their first candidate. It then realigns the other children of the lower table and advances
     * the lower table to its next candidate. It returns table1's first candidate, or cursor1
     * unchanged if it did nothing.
     */
    private int linkPair(int table1, int table2, int cursor1, int match, int table) {
        if (isExhausted(table1) && isExhausted(table2)) {
            if (match != -1) {
                if (table1 > table2) {
                    candidates[table2] = ((DupIntHashtable)parentIndex[table1]).getAll(match);
                } else {
                    candidates[table1] = ((DupIntHashtable)parentIndex[table2]).getAll(match);
                }
            } else {
                IntCircle all = new IntCircle(1);
                if (table1 > table2) {
                    all.addElement(cursor1);
                    candidates[table1] = all;
                    candidates[table2] = ((DupIntHashtable)parentIndex[table1]).getAll(cursor1);
                } else {
                    candidates[table2] = ((DupIntHashtable)parentIndex[table2]).getKeys(cursor1);
                    int visited = candidates[table2].first();
                    candidates[table1] = ((DupIntHashtable)parentIndex[table2]).getAll(visited);
                }
            }
            cursor1 = candidates[table1].first();
            int cursor2 = candidates[table2].first();
            cursors[table1] = cursor1;
            seekRecord(table1, cursor1);
            bestCursor[table1] = cursor1;
            lastCursor[table1] = cursor1;

            cursors[table2] = cursor2;
            seekRecord(table2, cursor2);
            bestCursor[table2] = cursor2;
            lastCursor[table2] = cursor2;
            // The lower index of the pair is the parent side whose other children must follow its
            // new cursor.
            int oldT = table1 > table2 ? table2 : table1;
            IntCircle keys = keyParent.getKeys(oldT);
            keys.removeElement(oldT == table1 ? table2 : table1);
            keys.removeElement(table);
            for (int i = 0; i < keys.size(); i++) {
                int link = keys.elementAt(i);
                candidates[link] = ((DupIntHashtable)parentIndex[link]).getAll(cursors[oldT]);
                int visited = candidates[link].first();
                seekRecord(link, visited);
                cursors[link] = visited;
            }
            cursors[oldT] = candidates[oldT].hasNext() ? candidates[oldT].next() : tableSizes[oldT];
        }
        return cursor1;
    }

    /**
     * Returns the table's parent, or failing that the table found through keyParent.getKey.
     */
    private int peerOf(int table) {
        int peer = keyParent.get(table);
        if (peer == -1) {
            peer = keyParent.getKey(table);
        }
        return peer;
    }

    /**
     * Streams the table's iterator until a row's key matches the peer table, then fills the row
     * and records the pairing; returns whether it matched. child=true compares against the parent
     * key by merging; child=false looks the value up in the peer's value index.
     */
    private boolean matchRow(int table, JIterator iterator, boolean child) throws SQLException {
        boolean bRet = false;

        int peer = child ? keyParent.get(table) : keyChild.get(table);
        int cursor1 = cursors[table];
        int cursor2 = bestCursor[peer] == -1 ? 0 : bestCursor[peer];
        int cs2 = cursor2;
        DbValue v2 = pickCell(peer, cursor2, child);

        // current table
        int index = child ? parentKeyColumn[table] : childKeyColumn[table];
        DbValue[] values = recordModels[table].currentRecord.getValueArray();
        DbValue val1 = values[index];
        ColumnDesc desc = tableColumns[table][index];
        Object obj = iterator.next();
        getValue(obj, desc, val1, index);
        int res = -1;
        // For example, table keys 1,3,5 against parent keys 2,3: 1<2 advances the table to 3; 3>2
        // advances the parent to 3; they are equal, so both cursors stop at 1.
        if (child) {
            // advance whichever side holds the smaller key until both keys match or one side runs out
            while (true) {
                if ((res = val1.compareTo(v2)) == -1) {
                    obj = iterator.next();
                    cursor1++;
                    getValue(obj, desc, val1, index);
                    if (cursor1 != tableSizes[table]) {
                        continue;
                    }
                }
                if (res == 1) {
                    do {
                        cursor2++;
                        if (cursor2 >= tableSizes[peer]) {
                            break;
                        }
                        v2 = readCell(peer, cursor2, true);
                        res = val1.compareTo(v2);
                    } while (res == 1);
                }
                if ((res == 0) || (cursor2 == tableSizes[peer]) || (cursor1 == tableSizes[table])) {
                    break;
                }
            }
        } else {
            // Clears stale candidates for the peer pair, then reads rows until findFirst finds the
            // value or the table runs out.
            findFirst(peer, val1);
            candidates[peer] = null;
            int peer2 = peerOf(peer);
            candidates[peer2] = null;
            int match;
            while ((match = findFirst(peer, val1)) == -1) {
                if (iterator.hasNext()) {
                    obj = iterator.next();
                    getValue(obj, desc, val1, index);
                    cursor1++;
                } else {
                    cursor1 = tableSizes[table];
                }
                if (cursor1 == tableSizes[table]) {
                    break;
                }
            }
            if (match != -1) {
                res = 0;
                cursor2 = linkPair(peer, peer2, cursor2, match, table);
            }
        }

        // On a match every non-discarded column is read from the matching object.
        if (res == 0) {
            bRet = true;
            // put values
            for (int i = 0; i < tableColumns[table].length; i++) {
                desc = tableColumns[table][i];
                if (!desc.isDiscard()) {
                    getValue(obj, desc, values[i], i);
                }
            }
            if (table < lastTableIndex) {
                // k is taken before fillNext appends this row to the buffer, and it is 0 on the
                // very first fetch.
                int k = fetchCount == 0 ? 0 : currentEnd(table);
                if (child) {
                    recordRow(table, cursor2, k);
                } else {
                    ((DupIntHashtable)childIndex[table]).put(k, cursor2);
                }
            }
            // With no other link, the parent just moves past the matched row; otherwise linkPair
            // realigns the parent pair.
            if (child) {
                int peer2 = peerOf(peer);
                if ((peer2 == -1) || (peer2 == table)) {
                    cursors[peer] = cursor2 + 1;
                    if ((bestValue[peer] == null) || (bestValue[peer].compareTo(v2) == -1)) {
                        bestCursor[peer] = cursor2;
                        bestValue[peer] = v2;
                    }
                    lastCursor[peer] = cursor2;
                } else {
                    linkPair(peer, peer2, cursor2, -1, table);
                }
            }
            cursors[table] = cursor1 + 1;
        } else {
            // No match: the peer returns to its starting cursor, and a buffered table closes its
            // buffer and switches to replay.
            cursor2 = cs2;
            // exhaust
            seekRecord(peer, cursor2);
            if (table < lastTableIndex) {
                int k = currentEnd(table) - 1;
                if (k >= 0) {
                    seekRecord(table, k);
                }
                buffers[table].finish();
                iterators[table] = null;
            }
            // For a parent join, both sizes shrink to the rows actually paired, and both cursors
            // are set to those sizes so both count as exhausted.
            if (child) {
                tableSizes[peer] = lastCursor[peer] + 1;
                tableSizes[table] = table < lastTableIndex ? currentEnd(table) + 1 : cursors[table];
                cursors[table] = tableSizes[table];
                cursors[peer] = tableSizes[peer];
            } else {
                cursors[table] = cursor1 + 1;
            }
            if (table == lastTableIndex) {
                if (cursors[table] >= tableSizes[table]) {
                    bEnd = true;
                }
            }
        }
        return bRet;
    }

    /**
     * Takes the next candidate (the table's size when none are left) or, without candidates, the
     * next row.
     */
    private int nextIndex(int table) {
        int nextIdx;
        if (candidates[table] != null) {
            if (candidates[table].hasNext()) {
                nextIdx = candidates[table].next();
            } else {
                nextIdx = tableSizes[table];
            }
        } else {
            nextIdx = cursors[table] + 1;
        }
        return nextIdx;
    }

    /**
     * Advances to the next combination and returns whether it is a row to output. For example,
     * with unlinked A (2 rows, buffered) and B (3 rows): two calls buffer A and return false,
     * because B has not started. The third rewinds A and reads B0, giving A0 B0, then A1 B0, A0
     * B1, and so on. Any error sets bEnd.
     */
    protected boolean fillNext() throws SQLException {
        try {
            boolean bRet = true;
            boolean bLinked;
            boolean bLastMatched = true;
            DbRecord whereRecord = null;
            if (whereRecordModel != null) {
                whereRecord = (DbRecord) whereRecordModel.currentRecord;
            }
            // stop at the first table that yields a row; an exhausted table rewinds and the next one advances
            for (int table = 0; table < tSize; table++) {
                boolean bMatched = true;
                int cursor1 = cursors[table];
                JIterator iterator = iterators[table];
                // A table past its end rewinds and carries the step to the next table; when the
                // last table reaches its end, the result ends.
                if (cursor1 >= tableSizes[table]) {
                    if ((iterator != null) && (table < lastTableIndex)) {
                        buffers[table].finish();
                    } else if (table == lastTableIndex) {
                        bEnd = true;
                        return false;
                    }
                    // A table that another table links to restarts just after its best match when
                    // that table is still streaming. On the first exhaustion, the best cursors of
                    // all lower tables are cleared.
                    if ((keyParent != null) && (keyParent.getKey(table) != -1)) {
                        if (!isExhausted(keyParent.getKey(table)) && (bestCursor[table] + 1 < tableSizes[table])) {
                            cursor1 = bestCursor[table] + 1;
                        } else {
                            cursor1 = 0;
                        }
                        if (iterator != null) {
                            for (int i = 0; i < table; i++) {
                                bestCursor[i] = -1;
                                lastCursor[i] = -1;
                            }
                        }
                    } else {
                        cursor1 = 0;
                    }
                    seekRecord(table, cursor1);
                    if (iterators[table] != null) {
                        iterators[table] = null;
                    }
                    iterator = null;
                    cursors[table] = cursor1 + 1;
                    bRet = false;
                } else if (iterator == null) {
                    bLinked = false;
                    if (keyParent != null) {
                        if (keyParent.get(table) != -1) {
                            bLinked = true;
                            if (candidates[table] != null) {
                                if (candidates[table].hasNext()) {
                                    cursors[table] = candidates[table].next();
                                    bMatched = linkCandidates(table, true);
                                } else {
                                    cursors[table] = tableSizes[table];
                                    bMatched = false;
                                }
                            } else {
                                bMatched = linkCandidates(table, true);
                            }
                        } else if ((keyChild != null) && (keyChild.get(table) != -1)) {
                            bLinked = true;
                            bMatched = linkCandidates(table, false);
                        } else if (keyParent != null) {
                            int key = keyParent.getKey(table);
                            if (key != -1) {
                                bLinked = true;
                                boolean bExhausted = isExhausted(key);
                                if (!bExhausted) {
                                    int currentMatched;
                                    do {
                                        seekRecord(table, cursor1);
                                        cursor1++;
                                        // The scan stops when the keys match or when the
                                        // comparison gives -1, which ends this table's pass.
                                        currentMatched = compareKeys(key);
                                        if (currentMatched == -1) {
                                            bMatched = false;
                                            cursor1 = tableSizes[table];
                                        }
                                    } while ((currentMatched != 0) && (cursor1 < tableSizes[table]));
                                    cursors[table] = cursor1;
                                } else {
                                    readCell(table, cursors[table], true);
                                    cursors[table] = nextIndex(table);
                                }
                            }
                        }
                    }
                    if (!bLinked) {
                        // new
                        seekRecord(table, cursor1);
                        cursors[table] = cursor1 + 1;
                    } else {
                        bRet = bMatched;
                    }
                }
                // First pass: a linked table can match only once its partner replays from a
                // buffer; an unlinked table takes the next object as is.
                if (iterator != null) {
                    bLinked = false;
                    if ((keyParent != null) && (keyParent.get(table) != -1)) {
                        boolean bExhausted = isExhausted(keyParent.get(table));
                        bMatched = bExhausted ? matchRow(table, iterator, true) : false;
                        bRet = bMatched;
                    } else if ((keyChild != null) && (keyChild.get(table) != -1)) {
                        boolean bExhausted = isExhausted(keyChild.get(table));
                        bMatched = bExhausted ? matchRow(table, iterator, false) : false;
                        bRet = bMatched;
                    } else {
                        bLinked = true;
                        // put values
                        DbValue[] values = recordModels[table].currentRecord.getValueArray();
                        Object value = iterator.next();
                        for (int i = 0; i < tableColumns[table].length; i++) {
                            ColumnDesc desc = tableColumns[table][i];
                            if (!desc.isDiscard()) {
                                getValue(value, desc, values[i], i);
                            }
                        }
                        // A parent that has already started checks whether this new row's key
                        // matches.
                        int parent = keyParent == null ? -1 : keyParent.getKey(table);
                        if ((parent != -1) && (cursors[parent] > 0)) {
                            bMatched = compareKeys(parent) == 0;
                        }
                        cursors[table] = cursor1 + 1;
                        bRet = bMatched;
                    }
                    // Matched or unlinked rows of buffered tables are stored for later replay.
                    if ((bMatched || bLinked) && (table < tableSizes.length - 1)) {
                        buffers[table].addRecord(recordModels[table].currentRecord);
                    }
                }
                bLastMatched = bMatched;
                if (bRet) {
                    break;
                }
                bRet = true;
            }
            // A row counts only if the last table examined matched and the final table has
            // started.
            bRet = bLastMatched && (cursors[lastTableIndex] > 0);
            // Copies the mapped values as strings into the where record, runs the formula, and
            // keeps the row only if the result bit is set.
            if (bRet && (whereRecord != null)) {
                DbValue[] whereValues = whereRecord.getValueArray();
                Enumeration enu = columnMapping.keys();
                while (enu.hasMoreElements()) {
                    Integer index = (Integer) enu.nextElement();
                    int[] tc = (int[]) columnMapping.get(index);
                    whereValues[index.intValue()].setValue(recordModels[tc[0]].currentRecord.getCell(tc[1]).toString());
                }
                // aggFormula is shared state, so setting the record and running the formula happen
                // together under its lock.
                synchronized (aggFormula) {
                    aggFormula.setRecord(whereRecord);
                    aggFormula.setAggObject(null);
                    whereFormula.exec(aggFormula);
                }
                bRet = ((DbBit) whereValues[whereColumnIndex]).get();
            }
            return bRet;
        } catch (Throwable t) {
            if (LOG.isErrorEnabled()) {
                LOG.error("", t);
            }
            bEnd = true;
            throw new SQLException(t.getMessage(), t);
        }
    }

    /**
     * Must be called before init; initFetchData maps columns only when both the formula and its
     * record model are set.
     */
    protected void setFormulaWhereInfo(JetRptFormula whereFormula, JavaFormula aggFormula, DbRecordModel whereRecordModel) {
        this.whereFormula = whereFormula;
        this.aggFormula = aggFormula;
        this.whereRecordModel = whereRecordModel;
    }
    /**
     * Must be called before init, which decides from these lists whether to order tables by joins.
     */
    protected void setJoinInfo(Vector vPsqlJoin, Vector vPsqlJoin2, Vector vPsqlJoinInOut) {
        this.vPsqlJoin = vPsqlJoin;
        this.vPsqlJoin2 = vPsqlJoin2;
    }
    /**
     * Must be called before init, where buffers are built.
     */
    protected void setDbBufferInfo(int[] dbBufferInfo) {
        this.dbBufferInfo = dbBufferInfo;
    }

    /**
     * Built from descs in init and returned by getMetaData.
     */
    protected JMetaData meta;
}
