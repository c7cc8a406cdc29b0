/*
 * Wraps a relation's rows with per-column sorted indexes, so that searches and reads on one chosen
 * default column go through an index when that column has one, or else scan the row cursor
 * forward. The constructor takes ownership of a relation created from the supplied data and
 * records its row count and metadata. Callers pick the default column with setDefaultSearchColumn,
 * then run a find method and read the matched value with the matching getTarget method. Both
 * branch on whether that column number is in indexedColumns. Plain column getters and most cursor
 * moves are passed to dataRelation, while beforeFirst and getPosition also involve the default
 * index.
 */
package com.mirevo.dataservice.relational.localrelation.util.cont;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.schema.relational.JRelation;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.ARelation;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.IndexRelation;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.localrelation.index.LocalIndex;
import com.mirevo.dataservice.relational.localrelation.index.page.RowIDChain;
import com.mirevo.dataservice.relational.localrelation.index.sorted.SortedLocalIndex;
import com.mirevo.dataservice.relational.localrelation.util.Comparator;
import com.mirevo.dataservice.relational.localrelation.util.IntArrayList;

import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Types;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

import jet.dataengine.api.DSException;

public class IndexLocalRelation extends IndexRelation {

    // index容器 ColumnName -> indexClass
    private HashMap indexes;// 相当于ColumnIndexes
    // ColumnName ---> Integer
    private HashMap indexTypes;// 保留对应列名的数据类型
    /**
     * Maps a column name to an Integer holding its 1-based column number, the same number kept in
     * indexedColumns; indexTypes holds the java.sql.Types code under the same name.
     */
    private HashMap indexColumns;// 保留对应列名的列号
    // 当前默认使用的索引
    private LocalIndex defaultIndex;
    // 已建立索引的列号
    private IntArrayList indexedColumns;
    /**
     * Built from the supplied data's metadata; name and number lookups on it are 1-based, as
     * findColumnIndex and setDefaultSearchColumn show.
     */
    private JRelationMetaData metaData;
    // 被索引的原始数据
    private ARelation dataRelation;
    // 被索引字段位置
    private int defaultColumn;
    /**
     * Set only in the constructor from dataRelation.size() and returned by size() without asking
     * the relation again.
     */
    private int rowCount;
    /**
     * Kept in step with defaultColumn by setDefaultSearchColumn and used as the key into indexes.
     */
    private String defaultColumnName;
    // 索引模式，-1 表示未指定
    private int indexMode = -1;

    /**
     * Builds no index itself: indexes, indexColumns, indexTypes and indexedColumns start empty, so
     * every find and getTarget method scans dataRelation until a column is registered. mode is
     * kept for creating sorted indexes and for the findNull shortcut.
     */
    public IndexLocalRelation(IRelationData data, int mode) throws DSException {
        super(data.getName(), data);
        this.indexMode = mode;
        // 拥有原始数据
        dataRelation = data.createRelation();
        // The row count is read right after the relation is created and cached in rowCount.
        rowCount = dataRelation.size();
        indexes = new HashMap();
        indexColumns = new HashMap();
        indexTypes = new HashMap();
        indexedColumns = new IntArrayList(10);
        metaData = new RelationMetaData(data.getMetaData());
    }

    // lifecycle method
    public void close() throws DSException {
        // Indexes are cleared first, then the owned data relation is closed, then the inherited
        // realData handed to the superclass constructor, so the index structures are released
        // before the data they were built from.
        destroyAllIndexes();
        dataRelation.close();
        // 本身包裹原始数据
        realData.close();
    }

    // 返回本质上应该被Index-SortedLocalIndex 使用，不属于公共方法
    public RowIDChain getIndexPositions() {
        // Uses defaultIndex directly, so a default index must have been set by
        // setDefaultSearchColumn or setDefaultIndex first, or this throws NullPointerException.
        return defaultIndex.getPositions();
    }

    public boolean hasIndexed(String key) {
        if (indexes == null)
            return false;
        // Checks by name against the indexes map, while hasIndexed(int) checks the separate
        // indexedColumns list; the find and getTarget methods use the int form.
        return indexes.keySet().contains(key);
    }

    /**
     * Has index on share column by column index
     *
     * @param column <b>index</b> int
     * @return boolean
     */
    public boolean hasIndexed(int column) {
        if (indexedColumns == null)
            return false;
        // Column numbers are 1-based; defaultColumn is 0 until a search column is set, and 0 tests
        // true here only if it was added to indexedColumns.
        return indexedColumns.contains(column);
    }

    // Default Search Column: @defaultColumn;
    public boolean hasIndexInDefaultCol() {
        // Same test as hasIndexed(defaultColumn) but without the null guard; indexedColumns is
        // assigned in the constructor.
        return indexedColumns.contains(defaultColumn);
    }

    // interface method
    public void buildOriginalIndex(String colName) throws DSException {
    }

    // interface method
    public void buildSortedIndex(String colName) throws DSException {
    }

    /**
     * Creates an empty sorted index for the given column and registers it.
     */
    private void createSortedIndex(String colName, int indexColumn) throws DSException {
        // The type code from dataRelation's metadata and indexMode are passed to
        // LocalIndex.getSortedInstance; the index starts empty and fillIndex adds the rows.
        int indexType = dataRelation.getMetaData().getColumnType(indexColumn);
        // 建立空的索引，supply - data & dataType 形成insert node method.
        indexes.put(colName, LocalIndex.getSortedInstance(colName, indexType, indexMode));
        // The column is recorded in all four structures together so hasIndexed(String),
        // hasIndexed(int) and the name lookups agree; a second call with the same name replaces
        // the map entries.
        indexColumns.put(colName, new Integer(indexColumn));
        indexTypes.put(colName, new Integer(indexType));
        indexedColumns.add(indexColumn);
    }

    // 返回列号，未找到时返回 -1
    private int findColumnIndex(String colName) throws DSException {
        // Linear search using exact, case-sensitive String.equals; loop index i maps to column i +
        // 1, so a match at i = 2 returns 3. The first match wins when names repeat, and -1 means
        // no column has that name.
        int indexColumn = -1;
        for (int i = 0; i < metaData.getColumnCount(); i++) {
            if (colName.equals(metaData.getColumnName(i + 1))) {
                indexColumn = i + 1;
                break;
            }
        }
        return indexColumn;
    }

    private boolean isIndexableType(int indexColumn) throws DSException {
        int indexDataType = metaData.getColumnType(indexColumn);
        // Delegates the type test to SortedLocalIndex.canIndexing with the java.sql.Types code
        // read from metaData.
        return SortedLocalIndex.canIndexing(indexDataType);
    }

    // 完成InesertNode动作
    private void fillIndex(String colName, int indexColumn) throws DSException {
        int indexType = dataRelation.getMetaData().getColumnType(indexColumn);
        // The index must already be registered under colName by createSortedIndex, since it is
        // fetched from indexes and used without a null check.
        LocalIndex index = (LocalIndex) indexes.get(colName);
        int rowId = -1;
        // Rows are consumed from dataRelation's current position to the end, so the cursor must be
        // before the first row for the whole column to be indexed, and it is left past the last
        // row afterwards.
        while (dataRelation.next()) {
            // Each key is paired with the relation's row ID rather than a loop counter, so index
            // hits map back to rows.
            rowId = dataRelation.getCurrentRowID();
            switch (indexType) {
                // Byte
                case Types.TINYINT:
                    // wasNull must be tested after the get because it reports on the last column
                    // read; a null row goes to putNull instead of a key.
                    byte byteValue = dataRelation.getByte(indexColumn);
                    if (dataRelation.wasNull()) {
                        index.putNull(rowId);
                    } else {
                        // 值是存在索引中的key
                        Integer byteInt = new Integer(byteValue);
                        // TINYINT values are widened to Integer keys, as SMALLINT and INTEGER are
                        // below, so all three share one key type; for example byte -5 is stored as
                        // Integer -5.
                        index.put(byteInt, rowId);
                    }
                    break;
                // Short
                case Types.SMALLINT:
                    short shortValue = dataRelation.getShort(indexColumn);
                    if (dataRelation.wasNull()) {
                        index.putNull(rowId);
                    } else {
                        Integer shortInt = new Integer(shortValue);
                        index.put(shortInt, rowId);
                    }
                    break;
                // int
                case Types.INTEGER:
                    int intValue = dataRelation.getInt(indexColumn);
                    if (dataRelation.wasNull()) {
                        index.putNull(rowId);
                    } else {
                        index.put(new Integer(intValue), rowId);
                    }
                    break;
                // long
                case Types.BIGINT:
                    long longValue = dataRelation.getLong(indexColumn);
                    if (dataRelation.wasNull()) {
                        index.putNull(rowId);
                    } else {
                        Long longObject = new Long(longValue);
                        // BIGINT keys are Long, matching the cast in getTargetLong.
                        index.put(longObject, rowId);
                    }
                    break;
                case Types.FLOAT:
                    float floatValue = dataRelation.getFloat(indexColumn);
                    if (dataRelation.wasNull()) {
                        index.putNull(rowId);
                    } else {
                        Float floatObject = new Float(floatValue);
                        index.put(floatObject, rowId);
                    }
                    break;
                case Types.DOUBLE:
                    double doubleValue = dataRelation.getDouble(indexColumn);
                    if (dataRelation.wasNull()) {
                        index.putNull(rowId);
                    } else {
                        Double doubleObject = new Double(doubleValue);
                        index.put(doubleObject, rowId);
                    }
                    break;
                // Only VARCHAR is handled for text; other character types reach the default
                // branch.
                case Types.VARCHAR:
                    String stringValue = dataRelation.getString(indexColumn);
                    if (dataRelation.wasNull()) {
                        index.putNull(rowId);
                    } else {
                        index.put(stringValue, rowId);
                    }
                    break;
                case Types.DATE:
                    // Date, Time and Timestamp values go in as the objects the relation returns,
                    // so getTargetDate and its siblings cast back to these types.
                    Date dateValue = dataRelation.getDate(indexColumn);
                    if (dataRelation.wasNull()) {
                        index.putNull(rowId);
                    } else {
                        index.put(dateValue, rowId);
                    }
                    break;
                case Types.TIME:
                    Time timeValue = dataRelation.getTime(indexColumn);
                    if (dataRelation.wasNull()) {
                        index.putNull(rowId);
                    } else {
                        index.put(timeValue, rowId);
                    }
                    break;
                case Types.TIMESTAMP:
                    Timestamp timeStampValue = dataRelation.getTimestamp(indexColumn);
                    if (dataRelation.wasNull()) {
                        index.putNull(rowId);
                    } else {
                        index.put(timeStampValue, rowId);
                    }
                    break;
                default:
                    // Any other type, including DECIMAL and boolean, stops the fill with the
                    // earlier rows already in the index and the cursor left on the failing row.
                    throw new UnsupportedOperationException("Unsupport data type for building index: " + colName);
            }
        }
    }


    public ARelation getDataSource() {
        // Returns the owned relation itself, so cursor moves made on it are seen by every method
        // here that delegates to dataRelation.
        return dataRelation;
    }

    public IndexLocalRelation[] getReference() {
        // One-element array holding this instance.
        IndexLocalRelation[] refreshedRelations = {this};
        return refreshedRelations;
    }

    public int size() {
        // rowCount is only set in the constructor.
        return rowCount;
    }

    /**
     * Column reads here and in the other plain getters always go to dataRelation's current row,
     * never to an index, so they follow next() and the other cursor methods rather than
     * indexNext().
     */
    public Blob getBlob(int columnIndex) throws DSException {
        return dataRelation.getBlob(columnIndex);
    }

    public Blob getBlob(String columnName) throws DSException {
        return dataRelation.getBlob(columnName);
    }

    public boolean getBoolean(int columnIndex) throws DSException {
        return dataRelation.getBoolean(columnIndex);
    }

    public boolean getBoolean(String columnName) throws DSException {
        return dataRelation.getBoolean(columnName);
    }

    public byte getByte(int columnIndex) throws DSException {
        return dataRelation.getByte(columnIndex);
    }

    public byte getByte(String columnName) throws DSException {
        return dataRelation.getByte(columnName);
    }

    public byte[] getBytes(int columnIndex) throws DSException {
        return dataRelation.getBytes(columnIndex);
    }

    public byte[] getBytes(String columnName) throws DSException {
        return dataRelation.getBytes(columnName);
    }

    public Clob getClob(int columnIndex) throws DSException {
        return dataRelation.getClob(columnIndex);
    }

    public Clob getClob(String columnName) throws DSException {
        return dataRelation.getClob(columnName);
    }

    public short getShort(int columnIndex) throws DSException {
        return dataRelation.getShort(columnIndex);
    }

    public short getShort(String columnName) throws DSException {
        return dataRelation.getShort(columnName);
    }

    public void setDefaultSearchColumn(String colName) throws DSException {
        // Matches by exact name over the 1-based metadata columns; a name matching the third
        // column sets defaultColumn to 3. An unknown name throws IllegalArgumentException and
        // leaves defaultColumn, defaultColumnName and defaultIndex unchanged.
        boolean found = false;
        for (int i = 0; i < metaData.getColumnCount(); i++) {
            if (metaData.getColumnName(i + 1).equals(colName)) {
                found = true;
                defaultColumn = i + 1;
                defaultColumnName = colName;
                break;
            }
        }
        if (!found) {
            throw new IllegalArgumentException("can not found column : " + colName + " in relation data");
        }
        if (indexes != null) {
            // defaultIndex becomes null when the column has no index; the find methods still
            // branch on indexedColumns, not on this field.
            defaultIndex = (LocalIndex) indexes.get(defaultColumnName);
        }
    }

    public void setDefaultSearchColumn(int columnIndex) throws DSException {
        // No range or name check: columnIndex is taken as 1-based, and the index found under its
        // name is cast to SortedLocalIndex, giving null when the column has no index.
        defaultColumn = columnIndex;
        defaultColumnName = metaData.getColumnName(columnIndex);
        defaultIndex = (SortedLocalIndex) indexes.get(defaultColumnName);
    }

    public boolean wasNull() throws DSException {
        // Reports on the last read from dataRelation, which is also what the scan branches of the
        // find methods test.
        return dataRelation.wasNull();
    }

    /**
     * Removes the index registered for the given column name.
     *
     * @param colName String
     */
    public void destroyIndex(String colName) {
        // Removes the map entry by name; a name not in the map leaves it unchanged.
        indexes.remove(colName);
    }

    public void destroyAllIndexes() {
        Object key = null;
        for (Iterator iter = indexes.keySet().iterator(); iter.hasNext(); ) {
            // Each stored index is cast to SortedLocalIndex and cleared before the map is emptied,
            // so every registered index has to be of that type.
            SortedLocalIndex index = (SortedLocalIndex) indexes.get(iter.next());
            index.clear();
        }
        indexes.clear();
    }

    /**
     * find findLong(Long sourceLong, int ops)
     */
    public boolean findLong(Long sourceLong, int ops) throws DSException {
        // With an index on defaultColumn the comparison is done by defaultIndex.find.
        // setDefaultIndex changes defaultIndex without changing defaultColumn, so the caller must
        // keep the two matched.
        if (hasIndexed(defaultColumn)) {
            return defaultIndex.find(sourceLong, ops);
        } else {
            // Without an index the search runs forward from dataRelation's current row, skips
            // nulls, and stops on the first row where Comparator.compare(source, ops, target)
            // holds, leaving the cursor there for getTargetLong. Call beforeFirst first to search
            // every row; with no match the cursor ends past the last row and false is returned.
            while (dataRelation.next()) {
                long targetLong = dataRelation.getLong(defaultColumn);
                if (!dataRelation.wasNull()) {
                    if (Comparator.compare(sourceLong.longValue(), ops, targetLong)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * find operation
     */
    public boolean findInt(Integer sourceInt, int ops) throws DSException {
        if (hasIndexed(defaultColumn)) {
            return defaultIndex.find(sourceInt, ops);
        } else {
            // Example scan for findInt(5, ops) over rows 3, null, 5: row 1 calls compare(5, ops,
            // 3), row 2 is skipped as null, and row 3 calls compare(5, ops, 5); the first call
            // that returns true ends the loop with true.
            while (dataRelation.next()) {
                int targetInt = dataRelation.getInt(defaultColumn);
                if (!dataRelation.wasNull()) {
                    if (Comparator.compare(sourceInt.intValue(), ops, targetInt)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // find Operation
    public boolean findFloat(Float sourceFloat, int ops) throws
            DSException {
        if (hasIndexed(defaultColumn)) {
            return defaultIndex.find(sourceFloat, ops);
        } else {
            while (dataRelation.next()) {
                float targetFloat = dataRelation.getFloat(defaultColumn);
                if (!dataRelation.wasNull()) {
                    // As in the other scans, the source value is passed before ops and the row
                    // value after it.
                    if (Comparator.compare(sourceFloat.floatValue(), ops, targetFloat)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // find Operation
    public boolean findDouble(Double sourceDouble, int ops) throws
            DSException {
        if (hasIndexed(defaultColumn)) {
            return defaultIndex.find(sourceDouble, ops);
        } else {
            while (dataRelation.next()) {
                double targetDouble = dataRelation.getDouble(defaultColumn);
                if (!dataRelation.wasNull()) {
                    // A null sourceDouble fails on unboxing only once a non-null row is reached;
                    // the indexed branch passes it to defaultIndex.find unchanged.
                    if (Comparator.compare(sourceDouble.doubleValue(), ops, targetDouble)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // find Operation
    public boolean findString(String sourceString, int ops) throws
            DSException {
        if (hasIndexed(defaultColumn)) {
            return defaultIndex.find(sourceString, ops);
        } else {
            while (dataRelation.next()) {
                String targetString = dataRelation.getString(defaultColumn);
                // The wasNull test skips rows whose value is null, so compare never receives a
                // null target from this loop.
                if (!dataRelation.wasNull()) {
                    if (Comparator.compare(sourceString, ops, targetString)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // find Operation
    public boolean findObject(Object sourceObject, int ops) throws
            DSException {
        if (hasIndexed(defaultColumn)) {
            return defaultIndex.find(sourceObject, ops);
        } else {
            while (dataRelation.next()) {
                // The row value comes from getObject without conversion and is handed together
                // with sourceObject to Comparator.compare.
                Object targetObject = dataRelation.getObject(defaultColumn);
                if (!dataRelation.wasNull()) {
                    if (Comparator.compare(sourceObject, ops, targetObject)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean findNull(int dataType) throws DSException {
        // The index's hasNull is used only when the column is indexed and a mode was given;
        // otherwise rows are scanned from the current cursor position.
        if (hasIndexed(defaultColumn) && indexMode != -1) {
            return defaultIndex.hasNull();
        } else {
            // 会有两次getData?, 不过无所谓了, 已经是non-index的情况
            while (dataRelation.next()) {
                // The value read is discarded: the getter is called only so that wasNull then
                // reports on defaultColumn, and it has to match dataType. DECIMAL is accepted here
                // although fillIndex does not index it; an unknown type throws on the first row,
                // while a relation with no rows left returns false without checking dataType.
                switch (dataType) {
                    case Types.DECIMAL:
                        dataRelation.getBigDecimal(defaultColumn);
                        break;
                    case Types.TINYINT:
                        dataRelation.getByte(defaultColumn);
                        break;
                    case Types.SMALLINT:
                        dataRelation.getShort(defaultColumn);
                        break;
                    case Types.INTEGER:
                        dataRelation.getInt(defaultColumn);
                        break;
                    case Types.BIGINT:
                        dataRelation.getLong(defaultColumn);
                        break;
                    case Types.FLOAT:
                        dataRelation.getFloat(defaultColumn);
                        break;
                    case Types.DOUBLE:
                        dataRelation.getDouble(defaultColumn);
                        break;
                    case Types.TIME:
                        dataRelation.getTime(defaultColumn);
                        break;
                    case Types.DATE:
                        dataRelation.getDate(defaultColumn);
                        break;
                    case Types.TIMESTAMP:
                        dataRelation.getTimestamp(defaultColumn);
                        break;
                    case Types.VARCHAR:
                        dataRelation.getString(defaultColumn);
                        break;
                    default:
                        throw new UnsupportedOperationException("data types not support for findNull: " + defaultColumn);
                }
                // The cursor stays on the first null row found.
                if (dataRelation.wasNull()) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setDefaultIndex(String colName) throws DSException {
        // A name with no index throws IllegalStateException and leaves the current default index
        // in place.
        if (hasIndexed(colName)) {
            defaultIndex = (SortedLocalIndex) indexes.get(colName);
        } else {
            throw new IllegalStateException("no such index in indexContainer, named: " + colName);
        }
    }

    public void setDefaultIndex(int colIndex) throws DSException {
        // Unlike the String form, a column number with no index is ignored and defaultIndex keeps
        // its value.
        if (indexedColumns.contains(colIndex)) {
            defaultIndex = (SortedLocalIndex) indexes.get(metaData.
                    getColumnName(colIndex));
        }
        // else nothing;
    }

    public Long getTargetLong() throws DSException {
        // Reads the index's current entry when defaultColumn is indexed, otherwise dataRelation's
        // current row; the index value has to be a Long, which fillIndex produces for BIGINT
        // columns.
        if (hasIndexed(defaultColumn)) {
            return (Long) defaultIndex.getValue();
        } else {
            return new Long(dataRelation.getLong(defaultColumn));
        }
    }

    public Integer getTargetByteInt() throws DSException {
        // fillIndex stores TINYINT keys as Integer, hence the Integer cast here and the widening
        // of the byte in the scan branch, so byte 7 comes back as Integer 7.
        if (hasIndexed(defaultColumn)) {
            return (Integer) defaultIndex.getValue();
        } else {
            return new Integer(dataRelation.getByte(defaultColumn));
        }
    }

    public Integer getTargetShortInt() throws DSException {
        if (hasIndexed(defaultColumn)) {
            return (Integer) defaultIndex.getValue();
        } else {
            return new Integer(dataRelation.getShort(defaultColumn));
        }
    }

    public Integer getTargetInt() throws DSException {
        if (hasIndexed(defaultColumn)) {
            return (Integer) defaultIndex.getValue();
        } else {
            return new Integer(dataRelation.getInt(defaultColumn));
        }
    }

    public Float getTargetFloat() throws DSException {
        if (hasIndexed(defaultColumn)) {
            return (Float) defaultIndex.getValue();
        } else {
            return new Float(dataRelation.getFloat(defaultColumn));
        }
    }

    public Double getTargetDouble() throws DSException {
        if (hasIndexed(defaultColumn)) {
            return (Double) defaultIndex.getValue();
        } else {
            return new Double(dataRelation.getDouble(defaultColumn));
        }
    }

    public Date getTargetDate() throws DSException {
        if (hasIndexed(defaultColumn)) {
            // Returned as the relation gives it, without wrapping, unlike the numeric getters that
            // box primitives.
            return (Date) defaultIndex.getValue();
        } else {
            // 不需要做new运算
            return dataRelation.getDate(defaultColumn);
        }
    }

    public Time getTargetTime() throws DSException {
        if (hasIndexed(defaultColumn)) {
            return (Time) defaultIndex.getValue();
        } else {
            return dataRelation.getTime(defaultColumn);
        }
    }

    public Timestamp getTargetTimestamp() throws DSException {
        if (hasIndexed(defaultColumn)) {
            return (Timestamp) defaultIndex.getValue();
        } else {
            return dataRelation.getTimestamp(defaultColumn);
        }
    }

    public String getTargetString() throws DSException {
        if (hasIndexed(defaultColumn)) {
            return (String) defaultIndex.getValue();
        } else {
            return dataRelation.getString(defaultColumn);
        }
    }

    public Object getTargetObject() throws DSException {
        if (hasIndexed(defaultColumn)) {
            // No cast: the index value is returned as stored.
            return defaultIndex.getValue();
        } else {
            return dataRelation.getObject(defaultColumn);
        }
    }

    // 遍历操作的实现—place original relation;
    public boolean next() throws DSException {
        // Moves only the data cursor; indexNext moves the index, so the two are stepped
        // separately.
        return dataRelation.next();
    }

    public boolean isAfterLast() throws DSException {
        return dataRelation.isAfterLast();
    }

    public boolean isBeforeFirst() throws DSException {
        return dataRelation.isBeforeFirst();
    }

    public boolean isFirst() throws DSException {
        return dataRelation.isFirst();
    }

    public boolean isLast() throws DSException {
        return dataRelation.isLast();
    }

    public boolean last() throws DSException {
        return dataRelation.last();
    }

    public boolean previous() throws DSException {
        return dataRelation.previous();
    }

    public boolean relative(int offset) throws DSException {
        return dataRelation.relative(offset);
    }

    public void afterLast() throws DSException {
        dataRelation.afterLast();
    }

    public boolean indexNext() throws DSException {
        if (hasIndexed(defaultColumn)) {
            // Returns false without moving anything when the default column has no index.
            return defaultIndex.next();
        }
        return false;
    }

    public void beforeFirst() throws DSException {
        if (hasIndexed(defaultColumn)) {
            // Resets the index cursor when there is one and then the data cursor, so a following
            // scan covers every row.
            defaultIndex.beforeFirst();
        }
        dataRelation.beforeFirst();
    }

    public boolean first() throws DSException {
        // Positions only dataRelation; the index cursor is untouched.
        return dataRelation.first();
    }

    public void setPosition(long pos) throws DSException {
        // Sets only the data position, while getPosition reads the index position when the default
        // column is indexed, so in that case a get after a set need not return the same value.
        dataRelation.setPosition(pos);
    }

    // 默认列已建索引时返回索引的position，否则返回dataRelation的position
    public long getPosition() throws DSException {
        if (hasIndexInDefaultCol()) {
            return defaultIndex.getPosition();
        }
        return dataRelation.getPosition();
    }

    public long getIndexPosition() {
        // No index check here: defaultIndex must be set, as for getIndexPositions.
        return defaultIndex.getPosition();
    }

    public JRelation getRelation(String colName) throws DSException {
        return dataRelation.getRelation(colName);
    }

    public JRelation getRelation(int index) throws DSException {
        return dataRelation.getRelation(index);
    }

    public BigDecimal getBigDecimal(int index) throws DSException {
        return dataRelation.getBigDecimal(index);
    }

    public BigDecimal getBigDecimal(String columnName) throws DSException {
        return dataRelation.getBigDecimal(columnName);
    }

    public InputStream getBinaryStream(int index) throws DSException {
        return dataRelation.getBinaryStream(index);
    }

    public InputStream getBinaryStream(String columnName) throws DSException {
        return dataRelation.getBinaryStream(columnName);
    }

    public Date getDate(int index) throws DSException {
        return dataRelation.getDate(index);
    }

    public Date getDate(String name) throws DSException {
        return dataRelation.getDate(name);
    }

    public double getDouble(int index) throws DSException {
        return dataRelation.getDouble(index);
    }

    public double getDouble(String name) throws DSException {
        return dataRelation.getDouble(name);
    }

    public float getFloat(int index) throws DSException {
        return dataRelation.getFloat(index);
    }

    public float getFloat(String name) throws DSException {
        return dataRelation.getFloat(name);
    }

    public int getInt(int index) throws DSException {
        return dataRelation.getInt(index);
    }

    public int getInt(String name) throws DSException {
        return dataRelation.getInt(name);
    }

    public long getLong(int index) throws DSException {
        return dataRelation.getLong(index);
    }

    public long getLong(String name) throws DSException {
        return dataRelation.getLong(name);
    }

    public Object getObject(int index) throws DSException {
        return dataRelation.getObject(index);
    }

    public Object getObject(String name) throws DSException {
        return dataRelation.getObject(name);
    }

    public String getString(int index) throws DSException {
        return dataRelation.getString(index);
    }

    public String getString(String name) throws DSException {
        return dataRelation.getString(name);
    }

    public Time getTime(int index) throws DSException {
        return dataRelation.getTime(index);
    }

    public Time getTime(String name) throws DSException {
        return dataRelation.getTime(name);
    }

    public Time getTime(int index, Calendar calendar) throws DSException {
        return dataRelation.getTime(index, calendar);
    }

    public Time getTime(String colName, Calendar calendar) throws
            DSException {
        return dataRelation.getTime(colName, calendar);
    }

    public Timestamp getTimestamp(int index) throws DSException {
        return dataRelation.getTimestamp(index);
    }

    public Timestamp getTimestamp(String name) throws DSException {
        return dataRelation.getTimestamp(name);
    }

    public IRelationData getRelationData(String colName) throws
            DSException {
        return dataRelation.getRelationData(colName);
    }

    public IRelationData getRelationData(int index) throws DSException {
        return dataRelation.getRelationData(index);
    }

    public Array getArray(int index) throws DSException {
        return dataRelation.getArray(index);
    }

    public Array getArray(String name) throws DSException {
        return dataRelation.getArray(name);
    }

    public int getCurrentRowID() throws DSException {
        // Row ID of dataRelation's current row, the same ID that fillIndex pairs with each key.
        return dataRelation.getCurrentRowID();
    }

    public int getType() throws DSException {
        // Fixed type code, the same whatever data is wrapped.
        return 201326599;
    }


}
