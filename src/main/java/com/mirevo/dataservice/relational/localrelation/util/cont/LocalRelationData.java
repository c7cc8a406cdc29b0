/*
 * Stores the rows of a two-sided join as parallel lists of row positions, with one IntArrayList in
 * rContainer for each source relation, so row r of the result is the r-th entry of every list.
 * addJoinInfo registers the source relations and creates the lists, and setFilterList and
 * creatFilterTuple prepare optional filters. addPosition, addNullPosition and copyPosition append
 * rows, and the two filtered ones test each candidate against the inner LocalTuple before storing
 * it. A LocalTuple reads a stored row by positioning one tuple per source and routing each output
 * column to the source that owns it, with NullTuple standing in when the second position is
 * Integer.MIN_VALUE. addJoinInfo has to run before creatFilterTuple, and creatFilterTuple has to
 * run before any filtered append.
 */
package com.mirevo.dataservice.relational.localrelation.util.cont;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.DetailTupleFilter;
import com.mirevo.dataservice.relational.ARelation;
import com.mirevo.dataservice.relational.ARelationData;
import com.mirevo.dataservice.relational.BaseRowID;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.localrelation.util.IntArrayList;
import com.mirevo.dataservice.relational.localrelation.util.LRelationShip;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExpression;

/**
 * Join result held as row positions; getType returns the type code that the append methods compare
 * against to recognise a nested LocalRelationData on either side.
 */
public class LocalRelationData extends ARelationData
{
    /**
     * Row component passed to BaseRowID once rows exist.
     */
    private static final int NO_ROW = -1;

    /**
     * Count of appended rows; each append increments it once, and it also bounds the rowid
     * accepted by LocalTuple.init.
     */
    private int rowCount;
    /**
     * Number of leading position lists owned by the first side; the second side's lists start at
     * this index in both rContainer and relations.
     */
    private int firstColumnCount;
    private JRelationMetaData metaData;

    /**
     * Source relations, one per position list and in the same order, first side then second side;
     * onClose closes and drops them.
     */
    private List relations;
    /**
     * One IntArrayList of row positions per entry in relations; row r of this result is entry r of
     * every list, and LocalTuple.init treats an Integer.MIN_VALUE entry in list 1 as no
     * second-side row.
     */
    public List rContainer;
    private List filterExpressions;
    /**
     * One compiled filter per expression; a candidate row is stored only when all of them accept
     * it.
     */
    private DetailTupleFilter[] filters;
    /**
     * Tuple positioned with initPair to test candidates against the filters; creatFilterTuple
     * creates it, and it is needed whenever hasFilters is true.
     */
    private LocalTuple getFirstView;
    private boolean hasFilters = false;
    /**
     * Whether the latest addPosition or copyPosition stored its row; read through wasFind.
     */
    private boolean found = false;

    /**
     * Starts with no relations and no position lists; rContainer stays null until addJoinInfo
     * creates the lists.
     */
    public LocalRelationData (String name, JRelationMetaData metaData) {
        super(name);
        this.metaData = metaData;
        this.relations = new ArrayList();
        this.rowCount = 0;
    }

    /**
     * Wraps each expression in a DetailTupleFilter bound to this result's metadata; a null list
     * fails at size(), and an empty list leaves hasFilters and any earlier filters as they were.
     */
    public void setFilterList (List expressions) throws DSException {
        this.filterExpressions = expressions;
        if (filterExpressions.size() > 0) {
            hasFilters = true;
            filters = new DetailTupleFilter[filterExpressions.size()];
                int n = filters.length;
                for (int i = 0; i < n; i++) {
                    filters[i] = new DetailTupleFilter((IExpression) filterExpressions.get(i), metaData);
                }
        }
    }

    /**
     * Appends the first view's references and then the second view's to relations, records the
     * first view's count as firstColumnCount, and adds one empty position list per reference. For
     * example, one reference on the first side and two on the second give three relations,
     * firstColumnCount 1 and three lists. A second call appends more lists and resets
     * firstColumnCount.
     */
    public void addJoinInfo( LRelationShip relationShip ) {
        IndexLocalRelation l1 = relationShip.getFirstView(); 
        IndexLocalRelation l2 = relationShip.getSecondView();
        addRelations(l1.getReference());
        setFirstColumnCount(l1.getReference().length);
        addRelations(l2.getReference());
        addContainers(l1.getReference().length);
        addContainers(l2.getReference().length);
    }
    
    /**
     * Builds the filter tuple; LocalTuple insists on exactly two relations, so this works only
     * once relations holds two entries, as after addJoinInfo with one reference per side.
     */
    public void creatFilterTuple() throws DSException {
        getFirstView = (LocalTuple)createTupleReal();
    }

    /**
     * Creates rContainer on first use and appends size new empty lists, keeping the lists aligned
     * with relations.
     */
    private void addContainers( int size ) {
        if ( rContainer == null ) {
            rContainer = new ArrayList();
        }
        for(int i = 0 ; i < size; i++){
            rContainer.add(new IntArrayList());
        }
    }

    private void setFirstColumnCount(int size){
        this.firstColumnCount = size;
    }
    
    
    private void addRelations( IndexLocalRelation[] relations ) {
        for( int i = 0 ; i < relations.length ; i++ ) {
            this.relations.add( relations[i] );
        }
    }
    
    public boolean isEmpty () throws DSException {
        if (rowCount < 1) {
            return true;
        }
        return false;
    }

    public long getIOTime () {
        return 0;
    }

    protected ITuple createTupleReal () throws DSException {
        return new LocalTuple();
    }
    /**
     * True only if the latest addPosition or copyPosition passed every filter and appended; a
     * rejected candidate leaves it false, and addNullPosition never changes it.
     */
    public boolean wasFind() {
        return found;
    }
    
    /**
     * Closes every source relation and clears every position list, each under a lock on its own
     * list, then drops both lists and the metadata so nothing is held after closing.
     */
    protected void onClose () throws DSException {
        if ( relations != null ) {
            synchronized ( relations ) {
                Iterator i = relations.iterator();
                ARelation relation;
                while ( i.hasNext() ) {
                    relation = (ARelation)i.next();
                    relation.close();
                }
                relations.clear();
                relations = null;
            }
        }
        if ( rContainer != null ) {
            synchronized ( rContainer ) {
                Iterator i = rContainer.iterator();
                IntArrayList list;
                while ( i.hasNext() ) {
                    list = (IntArrayList)i.next();
                    list.clear();
                }
                rContainer.clear();
                rContainer = null;
            }
        }
        metaData = null;
    }

    public JRelationMetaData getMetaData () throws DSException {
        return metaData;
    }

    /**
     * An empty result yields BaseRowID.createRowID(0, 1); otherwise the row ID is built from
     * NO_ROW and the current row count.
     */
    public IRowID createRowID () throws DSException {
        if (rowCount < 1) {
            return BaseRowID.createRowID(0, 1);
        }
        return BaseRowID.createRowID(NO_ROW, rowCount);
    }

    /**
     * Type code of this class; the append methods compare each side's type against this same value
     * to find a nested LocalRelationData.
     */
    public int getType () throws DSException {
        return 67108875;
    }

    public int size() {
        return rowCount;
    }

    /**
     * Appends the join of row v1 of l1 and row v2 of l2. With filters, both positions are loaded
     * into the filter tuple, and the first filter that returns false ends the call with nothing
     * stored and found false. The long positions are narrowed to int when stored.
     */
    public void addPosition(long v1, IndexLocalRelation l1, long v2, IndexLocalRelation l2) throws DSException {
        found = false;
        if ( hasFilters ) {
            getFirstView.initPair((int)v1, (int)v2);
            int n = filters.length;
            for (int i = 0; i < n; i++) {
                if (filters[i].filterTuple(getFirstView) == false) {
                    return;
                }
            }
        }

        // A side of any other type contributes one position, so v1 goes into list 0 alone.
        if (l1.getType() != 67108875) {
            ((IntArrayList)rContainer.get(0)).add((int)v1);
        } else {
            // A nested LocalRelationData contributes its own stored positions for row v1, and the
            // first firstColumnCount of them fill lists 0 onward.
            int container[] = ((LocalRelationData)l1.getRelationData()).getRowValues(v1);
            for( int i = 0 ; i < firstColumnCount; i++){
                ((IntArrayList)rContainer.get(i)).add(container[i]);
            }
        }
        if (l2.getType() != 67108875) {
            ((IntArrayList)rContainer.get(firstColumnCount)).add((int)v2);
        } else {
            // For example, with firstColumnCount 1, three relations and a nested l2 whose row v2
            // stores positions 7 and 9, list 1 gets 7 and list 2 gets 9.
            int container[] = ((LocalRelationData)l2.getRelationData()).getRowValues(v2);
            for( int i = firstColumnCount , j = 0 ; i < this.relations.size() ; i++, j++ ){
                ((IntArrayList)rContainer.get(i)).add(container[j]);
            }
        }
        found = true;
        rowCount++;
    }
    
    /**
     * Same storage as addPosition but with no filtering and no change to found. When l2 is of
     * another type, v2 is stored as given, so passing Integer.MIN_VALUE yields a row that
     * LocalTuple.init reads with its second side null.
     */
    public void addNullPosition(long v1, IndexLocalRelation l1, long v2, IndexLocalRelation l2) throws DSException {
        if (l1.getType() != 67108875) {
            ((IntArrayList)rContainer.get(0)).add((int)v1);
        } else {
            int container[] = ((LocalRelationData)l1.getRelationData()).getRowValues(v1);
            for( int i = 0 ; i < firstColumnCount; i++){
                ((IntArrayList)rContainer.get(i)).add(container[i]);
            }
        }
        if (l2.getType() != 67108875) {
            ((IntArrayList)rContainer.get(firstColumnCount)).add((int)v2);
        } else {
            int container[] = ((LocalRelationData)l2.getRelationData()).getRowValues(v2);
            for( int i = firstColumnCount , j = 0 ; i < this.relations.size() ; i++, j++ ){
                ((IntArrayList)rContainer.get(i)).add(container[j]);
            }
        }
        rowCount++;
    }
    
    /**
     * Gathers the positions stored for one row across all of this object's lists, in list order;
     * used when this object is the nested side of another LocalRelationData.
     */
    private int[] getRowValues(long row){
        int[] container = new int[rContainer.size()];
        for(int i=0; i < rContainer.size() ; i++){
            container[i] = ((IntArrayList)rContainer.get(i)).get((int)row);
        }
        return container;
    }

    /**
     * Moves the first firstColumnCount relations to the end and makes firstColumnCount the former
     * second-side count, so relations [A, B, C] with firstColumnCount 1 become [B, C, A] with
     * firstColumnCount 2. Only relations is reordered; the lists in rContainer keep their order.
     */
    public void changePositions(){
        for( int i = 0 ; i < firstColumnCount; i++){
            this.relations.add(relations.remove(0));
        }
        this.firstColumnCount = relations.size() - firstColumnCount;
    }
    
    /**
     * Appends a row whose first side is row of l1 and whose second-side positions are copied from
     * the stored row at position. For example, with firstColumnCount 1 and two lists where list 1
     * holds 8 at position 2, copyPosition(2, 5, l1) tests the pair (5, 8) and stores 5 in list 0
     * and 8 in list 1.
     */
    public void copyPosition(int position, long row, IndexLocalRelation l1) throws DSException{
        found = false;
        // Second-side position of the stored row, read from the first of that side's lists; it is
        // the value paired with row for filtering.
        int container = ((IntArrayList)rContainer.get(firstColumnCount)).get(position);
        // Integer.MIN_VALUE marks a missing row, which is never filtered
        if ( (row != Integer.MIN_VALUE ) && ( container != Integer.MIN_VALUE ) && (hasFilters) ) {
            getFirstView.initPair( (int)row, container );
            int n = filters.length;
            for (int i = 0; i < n; i++) {
                if (filters[i].filterTuple(getFirstView) == false) {
                    return;
                }
            }
        }

        // First-side storage follows the same rule as in addPosition.
        if (l1.getType() != 67108875) {
            ((IntArrayList)rContainer.get(0)).add((int)row);
        } else {
            int containerTMP[] = ((LocalRelationData)l1.getRelationData()).getRowValues(row);
            for( int i = 0 ; i < firstColumnCount; i++){
                ((IntArrayList)rContainer.get(i)).add(containerTMP[i]);
            }
        }
        // Each second-side list gets a copy of its own entry at position, which keeps the new
        // row's second side identical to the copied one.
        for( int i = firstColumnCount; i < this.relations.size(); i++){
            IntArrayList cont = ((IntArrayList)rContainer.get(i));
            cont.add(cont.get(position));
        }
        found = true;
        rowCount++;
    }
    
    /**
     * Row view over this result: it keeps one tuple per source relation, positions both from the
     * lists in rContainer and answers each output column from whichever source tuple owns a column
     * of that name.
     */
    private class LocalTuple implements ITuple {
        /**
         * For output column i, the column number inside the owning source; index 0 is unused
         * because columns start at 1.
         */
        private int[] columnRowIndexes;
        /**
         * For output column i, the tuple that serves it; init switches the second-side entries
         * between secondTuple and nullTuple.
         */
        private ITuple[] columnTuples;
        private ITuple firstTuple;
        private ITuple secondTuple;
        private IRelationData firstData;
        private IRelationData secondData;
        /**
         * Column touched last, so wasNull asks the same source tuple.
         */
        private int currentColumn = 1;
        private boolean closed;
        /**
         * Answers the second-side columns when the stored second position is Integer.MIN_VALUE.
         */
        private ITuple nullTuple;
        /**
         * Output column numbers served by the second source, boxed as Integer.
         */
        private List secondColumns = new ArrayList();

        /**
         * Relation 0 becomes the first side and relation 1 the second; any other relation count
         * throws before a tuple is created.
         */
        public LocalTuple () throws DSException {
            if (relations.size() != 2) {
                throw new IllegalStateException("depend view list size error: " + rContainer.size());
            }
            this.firstData = ((ARelation)relations.get(0)).getRelationData();
            this.firstTuple = ((ARelation)relations.get(0)).getRelationData().createTuple();
            this.secondData = ((ARelation)relations.get(1)).getRelationData();
            this.secondTuple = ((ARelation)relations.get(1)).getRelationData().createTuple();
            buildColumnMapping();
            this.nullTuple = new NullTuple(this.secondTuple.getMetaData());
            this.closed = false;
        }

        /**
         * Exchanges the two source tuples and rebuilds the mapping so each column goes to the
         * tuple now held on its side; firstData and secondData keep their values.
         */
        private void swap() throws DSException {
            ITuple t = this.firstTuple;
            this.firstTuple = this.secondTuple;
            this.secondTuple = t;
            buildColumnMapping();
        }

        /**
         * For each output column, looks for a column of the same name in the relations in list
         * order and takes the first hit, so a name present in both sources is read from the
         * earlier one. The owning relation data is matched by identity against firstData and
         * secondData. For example, if output column 1 is ID and relation 0 has ID at column 3,
         * entry 1 maps to firstTuple and column 3. A name found in neither source throws.
         */
        private void buildColumnMapping() throws DSException {
            int[] columnIndexes = new int[metaData.getColumnCount()+1];
            ITuple[] columns = new ITuple[metaData.getColumnCount()+1];
            String columnName;
            for (int i = 1; i <= metaData.getColumnCount(); i++) {
                columnName = metaData.getColumnName(i);
                int columnIndex;
                IRelationData relationData;
                // Local flag that shadows the outer found field and covers only the current
                // column.
                boolean found = false;
                for (int j = 0; j < relations.size(); j++) {
                    ARelation rel = (ARelation)relations.get(j);
                    relationData = rel.getRelationData();
                    if ((columnIndex = findColumn(rel.getMetaData(), columnName)) == -1) {
                        continue;
                    }
                    if (relationData == this.firstData) {
                        columns[i] = this.firstTuple;
                    } else if (relationData == this.secondData) {
                        columns[i] = this.secondTuple;
                        // Recorded so init can redirect this column to nullTuple.
                        secondColumns.add(new Integer(i));
                    } else {
                        throw new IllegalStateException("tmp relation data not matched");
                    }
                    columnIndexes[i] = columnIndex;
                    found = true;
                    break;
                }
                if (!found) {
                    throw new IllegalArgumentException("column " + columnName + " not found in input metadata");
                }
            }
            this.columnRowIndexes = columnIndexes;
            this.columnTuples = columns;
        }

        /**
         * Exact, case-sensitive name match returning the 1-based column number, or -1 when absent.
         */
        private int findColumn (JRelationMetaData meta, String col) throws DSException {
            for (int i = 0; i < meta.getColumnCount(); i++) {
                if (col.equals(meta.getColumnName(i + 1))) {
                    return i + 1;
                }
            }
            return -1;
        }
        
        /**
         * Positions the first tuple from list 0 and, unless list 1 holds Integer.MIN_VALUE, the
         * second tuple from list 1; it works only when exactly two position lists exist.
         */
        public void init (int rowid) throws DSException {
            if (this.closed) {
                throw new IllegalStateException("tuple has closed, calling error");
            }
            if (rowid > rowCount) {
                throw new IllegalArgumentException("tuple rowid out of bounds : " + rowid);
            }
            if (rContainer.size() != 2) {
                throw new IllegalStateException("rowid list size error: " + rContainer.size());
            }
            this.firstTuple.init(((IntArrayList)rContainer.get(0)).get(rowid));

            // Second-side columns are pointed back at secondTuple because an earlier call may have
            // left them on nullTuple.
            if ( ( ( IntArrayList )rContainer.get( 1 ) ).get( rowid ) != Integer.MIN_VALUE ) {
                int n = this.secondColumns.size();
                for (int i = 0; i < n; i++) {
                    this.columnTuples[((Integer)this.secondColumns.get(i)).intValue()] = this.secondTuple;
                }
                this.secondTuple.init(((IntArrayList)rContainer.get(1)).get(rowid));
            } else {
                // A missing second row leaves secondTuple where it was and sends every second-side
                // column to nullTuple, so those columns read as null.
                int n = this.secondColumns.size();
                for (int i = 0; i < n; i++) {
                    this.columnTuples[((Integer)this.secondColumns.get(i)).intValue()] = this.nullTuple;
                }
            }

        }

        /**
         * Positions both source tuples directly from candidate positions, without reading
         * rContainer, so filters can be checked before a row is stored.
         */
        private void initPair ( int v1, int v2 ) throws DSException {
            this.firstTuple.init(v1);
            this.secondTuple.init(v2);
        }

        /**
         * Column reads delegate to the owning tuple with that tuple's own column number and record
         * the column for wasNull.
         */
        public boolean isNull (int column) throws DSException {
            if (this.closed) {
                throw new IllegalStateException("tuple has closed, calling error");
            }
            this.currentColumn = column;
            return this.columnTuples[column].isNull(this.columnRowIndexes[column]);
        }

        /**
         * Asks the tuple that served the last column read; before any read it uses column 1.
         */
        public boolean wasNull () throws DSException {
            if (this.closed) {
                throw new IllegalStateException("tuple has closed, calling error");
            }
            return this.columnTuples[this.currentColumn].wasNull();
        }

        /**
         * Hands each source tuple back to its relation data; a DSException is rethrown unchecked
         * because close declares none. Clearing firstData and secondData makes a second call skip
         * the removals.
         */
        public void close () {
            if (this.firstData != null) {
                try {
                    this.firstData.removeTuple(this.firstTuple);
                } catch (DSException dse) {
                    throw new RuntimeException(dse.getMessage(), dse);
                }
                this.firstData = null;
            }
            if (this.secondData != null) {
                try {
                    this.secondData.removeTuple(this.secondTuple);
                } catch (DSException dse) {
                    throw new RuntimeException(dse.getMessage(), dse);
                }
                this.secondData = null;
            }
            if (this.columnTuples != null) {
                for (int i = 0; i < this.columnTuples.length; i++) {
                    this.columnTuples[i] = null;
                }
                this.columnTuples = null;
            }
            this.columnRowIndexes = null;
            this.closed = true;
        }

        /**
         * Returns this result's metadata, which onClose sets to null.
         */
        public JRelationMetaData getMetaData () throws DSException {
            if (this.closed) {
                throw new IllegalStateException("tuple has closed, calling error");
            }
            return metaData;
        }

        /**
         * The type comes from this result's metadata, not from the source tuple.
         */
        public int dataType (int column) throws DSException {
            if (this.closed) {
                throw new IllegalStateException("tuple has closed, calling error");
            }
            this.currentColumn = column;
            return metaData.getColumnType(column);
        }

        /**
         * Same pattern as every getter below: check closed, remember the column, then read from
         * the owning source tuple at its mapped column number.
         */
        public BigDecimal getBigDecimal (int column) throws DSException {
            if (this.closed) {
                throw new IllegalStateException("tuple has closed, calling error");
            }
            this.currentColumn = column;
            return this.columnTuples[column].getBigDecimal(this.columnRowIndexes[column]);
        }

        public Blob getBlob (int column) throws DSException {
            if (this.closed) {
                throw new IllegalStateException("tuple has closed, calling error");
            }
            this.currentColumn = column;
            return this.columnTuples[column].getBlob(this.columnRowIndexes[column]);
        }

        public boolean getBoolean (int column) throws DSException {
            if (this.closed) {
                throw new IllegalStateException("tuple has closed, calling error");
            }
            this.currentColumn = column;
            return this.columnTuples[column].getBoolean(this.columnRowIndexes[column]);
        }

        public byte getByte (int column) throws DSException {
            if (this.closed) {
                throw new IllegalStateException("tuple has closed, calling error");
            }
            this.currentColumn = column;
            return this.columnTuples[column].getByte(this.columnRowIndexes[column]);
        }

        public byte[] getBytes (int column) throws DSException {
            if (this.closed) {
                throw new IllegalStateException("tuple has closed, calling error");
            }
            this.currentColumn = column;
            return this.columnTuples[column].getBytes(this.columnRowIndexes[column]);
        }

        public Clob getClob (int column) throws DSException {
            if (this.closed) {
                throw new IllegalStateException("tuple has closed, calling error");
            }
            this.currentColumn = column;
            return this.columnTuples[column].getClob(this.columnRowIndexes[column]);
        }

        public Date getDate (int column) throws DSException {
            if (this.closed) {
                throw new IllegalStateException("tuple has closed, calling error");
            }
            this.currentColumn = column;
            return this.columnTuples[column].getDate(this.columnRowIndexes[column]);

        }

        public double getDouble (int column) throws DSException {
            if (this.closed) {
                throw new IllegalStateException("tuple has closed, calling error");
            }
            this.currentColumn = column;
            return this.columnTuples[column].getDouble(this.columnRowIndexes[column]);

        }

        public float getFloat (int column) throws DSException {
            if (this.closed) {
                throw new IllegalStateException("tuple has closed, calling error");
            }
            this.currentColumn = column;
            return this.columnTuples[column].getFloat(this.columnRowIndexes[column]);

        }

        /**
         * For a missing second row this reaches NullTuple and yields 0.
         */
        public int getInt (int column) throws DSException {
            if (this.closed) {
                throw new IllegalStateException("tuple has closed, calling error");
            }
            this.currentColumn = column;
            return this.columnTuples[column].getInt(this.columnRowIndexes[column]);

        }

        public long getLong (int column) throws DSException {
            if (this.closed) {
                throw new IllegalStateException("tuple has closed, calling error");
            }
            this.currentColumn = column;
            return this.columnTuples[column].getLong(this.columnRowIndexes[column]);

        }

        public Object getObject (int column) throws DSException {
            if (this.closed) {
                throw new IllegalStateException("tuple has closed, calling error");
            }
            this.currentColumn = column;
            return this.columnTuples[column].getObject(this.columnRowIndexes[column]);

        }

        public short getShort (int column) throws DSException {
            if (this.closed) {
                throw new IllegalStateException("tuple has closed, calling error");
            }
            this.currentColumn = column;
            return this.columnTuples[column].getShort(this.columnRowIndexes[column]);

        }

        public String getString (int column) throws DSException {
            if (this.closed) {
                throw new IllegalStateException("tuple has closed, calling error");
            }
            this.currentColumn = column;
            // For a missing second row this reaches NullTuple and yields null.
            return this.columnTuples[column].getString(this.columnRowIndexes[column]);

        }

        public Time getTime (int column) throws DSException {
            if (this.closed) {
                throw new IllegalStateException("tuple has closed, calling error");
            }
            this.currentColumn = column;
            return this.columnTuples[column].getTime(this.columnRowIndexes[column]);

        }

        public Timestamp getTimeStamp (int column) throws DSException {
            if (this.closed) {
                throw new IllegalStateException("tuple has closed, calling error");
            }
            this.currentColumn = column;
            return this.columnTuples[column].getTimeStamp(this.columnRowIndexes[column]);

        }

        public Array getArray (int column) throws DSException {
            if (this.closed) {
                throw new IllegalStateException("tuple has closed, calling error");
            }
            this.currentColumn = column;
            return this.columnTuples[column].getArray(this.columnRowIndexes[column]);

        }

        /**
         * Nested relation data is read from the owning source tuple like any other value.
         */
        public IRelationData getRelationData (int column) throws DSException {
            if (this.closed) {
                throw new IllegalStateException("tuple has closed, calling error");
            }
            this.currentColumn = column;
            return this.columnTuples[column].getRelationData(this.columnRowIndexes[column]);

        }
    }

    private class NullTuple implements ITuple {
        private JRelationMetaData metaData;

        private NullTuple (JRelationMetaData meta) {
            this.metaData = meta;
        }

        /**
         * Nothing to position, since the same answers hold for every row.
         */
        public void init (int rowid) throws DSException {
        }

        public boolean isNull (int column) throws DSException {
            return true;
        }

        /**
         * Always true, since every column of a missing row is null.
         */
        public boolean wasNull () throws DSException {
            return true;
        }

        public void close () throws DSException {
        }

        public JRelationMetaData getMetaData () throws DSException {
            return this.metaData;
        }

        /**
         * Type lookups use the second source's metadata passed in by LocalTuple.
         */
        public int dataType (int column) throws DSException {
            return this.metaData.getColumnType(column);
        }

        public BigDecimal getBigDecimal (int column) throws DSException {
            return null;
        }

        public Blob getBlob (int column) throws DSException {
            return null;
        }

        /**
         * Primitive getters return their zero value; callers detect the null through isNull or
         * wasNull.
         */
        public boolean getBoolean (int column) throws DSException {
            return false;
        }

        public byte getByte (int column) throws DSException {
            return 0;
        }

        public byte[] getBytes (int column) throws DSException {
            return null;
        }

        public Clob getClob (int column) throws DSException {
            return null;
        }

        public Date getDate (int column) throws DSException {
            return null;
        }

        public double getDouble (int column) throws DSException {
            return 0D;
        }

        public float getFloat (int column) throws DSException {
            return 0;
        }

        public int getInt (int column) throws DSException {
            return 0;
        }

        public long getLong (int column) throws DSException {
            return 0;
        }

        public Object getObject (int column) throws DSException {
            return null;
        }

        public short getShort (int column) throws DSException {
            return 0;
        }

        public String getString (int column) throws DSException {
            return null;
        }

        public Time getTime (int column) throws DSException {
            return null;
        }

        public Timestamp getTimeStamp (int column) throws DSException {
            return null;
        }

        public Array getArray (int column) throws DSException {
            return null;
        }

        /**
         * Nested relation data is also absent for a missing row.
         */
        public IRelationData getRelationData (int column) throws DSException {
            return null;
        }
    }

}
