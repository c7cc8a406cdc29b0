/*
 * Presents a fixed array of DbValue cells as a read-only JRecord. It builds a RecordModel from
 * each cell's column descriptor so the record can be wrapped by a tuple adapter for expression
 * evaluation. Reads go by index, by name or by descriptor; positioning, refresh and update calls
 * do nothing, and position, record index, row ID and size all report 0. getValueArray returns the
 * internal cell array as is, so a caller writing into it changes what later reads return.
 */
package jet.datastream.chartConditionFC.context;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine8.dbbuffer.RecordModel;
import jet.util.DbValueable;

/**
 * 构建Chart图形格式化服务的row对象，以便能够使用DataSourceManager产生ITranslator 
 * 目的是填充RecordModel
 * 
 *
 */
public class ConvertingRecord implements JRecord {

    /**
     * 每列数据
     */
    protected DbValue[] cells = null;
    int numColumns;

    private JRecordModel recordModel;

    /**
     * @param dbValues 每列数据
     */
    public ConvertingRecord(DbValue[] dbValues) {
        // Every element of dbValues must be non-null, since each one supplies its column
        // descriptor; the cells array is new but holds the same value objects.
        numColumns = dbValues.length;
        DbColDesc[] colDescArray = new DbColDesc[numColumns];
        cells = new DbValue[numColumns];
        for (int i = 0; i < numColumns; i++) {
            colDescArray[i] = dbValues[i].getColDesc();
            cells[i] = dbValues[i];
        }
        RecordModelInfo rmInfo = new RecordModelInfo(colDescArray);
        recordModel = new RecordModel(rmInfo);
    }

    /**
     * @see JRecord#setPosition(int)
     */
    public void setPosition(int position) {
    }

    /**
     * @see JRecord#setRecordIndex(int)
     */
    public void setRecordIndex(int position) {
    }

    /**
     * @see JRecord#getPosition()
     */
    public int getPosition() {
        return 0;
    }

    /**
     * @see JRecord#getCell(int)
     */
    public DbValue getCell(int index) {
        return cells[index];
    }

    /**
     * @see JRecord#getCell(DbColDesc)
     */
    public DbValue getCell(DbColDesc colDescriptor) {
        // A descriptor index of -1 means the column has no position, so it is found by name
        // instead.
        if (colDescriptor.getColIndex() == -1) {
            return getCell(colDescriptor.getColName());
        } else
            return getCell(colDescriptor.getColIndex());
    }

    /**
     * @see JRecord#getValueArray()
     */
    public DbValue[] getValueArray() {
        return cells;
    }

    /**
     * @see JRecord#getCell(String)
     */
    public DbValue getCell(String colName) {
        // The name must exist: an unmatched name yields -1, which is out of range for the cell
        // array.
        return getCell(findColumn(colName));
    }

    /**
     * @see JRecord#getValue(String)
     */
    public DbValueable getValue(String columnName) {
        return getValue(findColumn(columnName));
    }

    /**
     * Scans the cells in order and returns the first whose column name equals colName, ignoring
     * case. With columns Sales and Region, findColumn("region") returns 1. If nothing matches, it
     * dumps the record model at level 1 and returns -1.
     */
    private int findColumn(String colName) {
        for (int ii = 0; ii < cells.length; ii++) {
            String name = cells[ii].getColDesc().getColName();
            if (name == null && colName == null) {
                return 0;
            } else if (name != null && name.equalsIgnoreCase(colName)) {
                return ii;
            }
        }
        recordModel.dump(1);
        return -1;
    }

    /**
     * @see JRecord#columnCount()
     */
    public int columnCount() {
        return numColumns;
    }

    /**
     * @see JRecord#getRecordModel()
     */
    public JRecordModel getRecordModel() {
        return recordModel;
    }

    /**
     * @see JRecord#getDependCursor()
     */
    public JDbBufferCursor getDependCursor() {
        return null;
    }

    /**
     * @see JRecord#refresh()
     */
    public void refresh() {
        return;
    }

    /**
     * @see JRecord#refresh(boolean)
     */
    public void refresh(boolean isLockOwner) {
        return;
    }

    /**
     * @see JRecord#refresh(int)
     */
    public void refresh(int columnIndex) {
        return;
    }

    /**
     * @see JRecord#refresh(String)
     */
    public void refresh(String colName) {
        return;
    }

    /**
     * @see JRecord#refresh(DbColDesc)
     */
    public void refresh(DbColDesc colDescriptor) {
        return;
    }

    /**
     * @see JRecord#update()
     */
    public void update() {
        return;
    }

    /**
     * @see JRecord#update(int)
     */
    public void update(int columnIndex) {
        return;
    }

    /**
     * @see JRecord#update(String)
     */
    public void update(String columnIndex) {
        return;
    }

    /**
     * @see JRecord#update(DbColDesc)
     */
    public void update(DbColDesc cd) {
        return;
    }

    /**
     * @see JRecord#getRecordIndex()
     */
    public int getRecordIndex() {
        return 0;
    }

    /**
     * Reports 0 whatever the number of columns; columnCount gives the real count.
     */
    public int size() {
        return 0;
    }

    public int indexOfCell(String colName) {
        // Unlike findColumn, this asks the record model built from the column descriptors.
        return recordModel.indexOfCell(colName);
    }

    /**
     * @see JRecord#getValue(int)
     */
    public DbValueable getValue(int index) {
        // Returns the cell itself; the index must be between 0 and columnCount minus 1.
        return cells[index];
    }

    /**
     * @see JRecord#setRowID(int)
     */
    public void setRowID(int rowIndex) throws DSException {
    }

    /**
     * @see JRecord#getRowID()
     */
    public int getRowID() throws DSException {
        return 0;
    }
}
