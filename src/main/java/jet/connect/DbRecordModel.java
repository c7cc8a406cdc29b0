package jet.connect;

/**
 * The model of the records of a query: the description of each column, the buffer that holds
 * the rows (dbBuffer) and, for a grouped result, the groups that hold the group columns' values.
 */
public class DbRecordModel implements Cloneable {

    /**
     * the buffer that the model's records are refreshed from and updated to
     */
    public DbBuffer dbBuffer;

    /**
     * a record of this model to fill before it is added to the buffer
     */
    public Record currentRecord;

    protected DbColDesc[] colDescs;
    protected Groupable groupable;

    /**
     *@param    colDescs : the column descriptions, in column order
     *@param    groupable : the groups, or null when the result is not grouped
     */
    public DbRecordModel(DbColDesc[] colDescs, Groupable groupable) {
        this.colDescs = colDescs;
        this.groupable = groupable;
        currentRecord = createRecord();
    }

    public void setDbBuffer(DbBuffer buffer) {
        dbBuffer = buffer;
    }

    public DbBuffer getDbBuffer() {
        return dbBuffer;
    }

    public DbColDesc[] getColDescs() {
        return colDescs;
    }

    public DbColDesc getColDesc(int index) {
        return colDescs[index];
    }

    public int countColumns() {
        return colDescs.length;
    }

    /**
     * return the index of the column of that name, -1 when there is none; a name that matches
     * no column exactly matches one whose name differs only in case
     */
    public int indexOfCell(String cellName) {
        for (int i = 0; i < colDescs.length; i++) {
            if (colDescs[i].colName != null && colDescs[i].colName.equals(cellName))
                return i;
        }
        for (int i = 0; i < colDescs.length; i++) {
            if (colDescs[i].colName != null && colDescs[i].colName.equalsIgnoreCase(cellName))
                return i;
        }
        return -1;
    }

    public Groupable getGroupable() {
        return groupable;
    }

    public void setGroupable(Groupable groupable) {
        this.groupable = groupable;
    }

    /**
     * create an empty record of this model, a null value for each column
     */
    public Record createRecord() {
        DbRecord record = new DbRecord(this);
        record.cells = new DbValue[colDescs.length];
        for (int i = 0; i < colDescs.length; i++)
            record.cells[i] = DbValue.makeDbValue(colDescs[i]);
        return record;
    }

    /**
     * a model with copies of the column descriptions, the same groups and no buffer
     */
    @Override
    public Object clone() {
        DbColDesc[] descs = new DbColDesc[colDescs.length];
        for (int i = 0; i < descs.length; i++)
            descs[i] = new DbColDesc(colDescs[i]);
        return new DbRecordModel(descs, groupable);
    }
}
