package jet.connect;

import jet.util.DbValueable;

/**
 * The default implementation of a record entry in a database.  
 * All record entries from a query belong to a model which
 * has schema information describing each column(cell) in the record.
 * <p>
 * The relationship between the record and the model is that the
 * model contains each of the metadata definitions for the columns 
 * in its query, while a instance of a record is a row in the
 * result set and thus has the corresponding value of the metadata
 * definitions for each column
 * <p>
 * The cell value is retrieved via indexed (integer) or String
 * and a cell name valued based referencing is also supported
 * via the <code>getValue()</code> methods.
 */

public class DbRecord implements Record {
    /**
     * Stays null until filled elsewhere; size(), toString() and every getter throw
     * NullPointerException until then, and each element is reached by column position.
     */
    protected DbValue cells[] = null;
    private DbRecordModel recordModel;
    /**
     * -1 means no row position has been assigned; equals() compares only this index, so two
     * unplaced records are equal.
     */
    private int recordIndex = -1;

    public DbRecord(DbRecordModel recordModel) {
        this.recordModel = recordModel;
    }

    public void setRecordModel(DbRecordModel rm) {
        recordModel = rm;
    }

    public void setRecordIndex(int recordIndex) {
        this.recordIndex = recordIndex;
    }

    public int getRecordIndex() {
        return recordIndex;
    }

    public DbRecordModel getRecordModel() {
        return recordModel;
    }

    /**
     * Return the number of cells, or columns, in this record
     * @return number of columns
     */

    public int size() {
        return cells.length;
    }

    /**
     *	Return a particular cell in this record
     *  @param index the column index to be returned
     *  @return the a DBValueable for the column or null
     */

    public DbValue getCell(int index) {
        return cells[index];
    }

    public DbValueable getValue(int index) {
        return cells[index];
    }

    public DbValueable getValue(String cellName) {
        return getCell(cellName);
    }

    /**
     *	Return a particular cell in this record
     *  @return the DbValue cell value
     */

    public DbValue getCell(DbColDesc colDesc) {
        // The index is cached on the column descriptor on first use, so a descriptor shared across
        // models with different column orders would read the wrong cell.
        return cells[cellIndex(colDesc)];
    }

    private int cellIndex(DbColDesc colDesc) {
        // check for cached cell index information.
        if (colDesc.I == -1)
            colDesc.I = recordModel.indexOfCell(colDesc.colName);
        return colDesc.I;
    }

    /**
     *	Return a particular cell in this record
     *  @param cellName the cell name to be returned
     *  @return the a DBValueable for the column or null
     */

    public DbValue getCell(String cellName) {

        // An unknown name is passed on as whatever index the model returns, so a bad name surfaces
        // here as an array index error.
        return getCell(recordModel.indexOfCell(cellName));
    }

    /**
     * return all the values in this record
     * as an array.
     */

    public DbValue[] getValueArray() {
        // The live array is returned, so writes to it change this record's cells directly.
        return cells;
    }

    /**
     * Refetch this record's values from the product.
     *
     * @param	lazy 	passed on to the product's refresh of the record
     */

    public void refresh(boolean lazy) {
        recordModel.dbBuffer.refreshRecord(this, lazy);
    }

    /**
     * Refetch a specific cell from the product.
     *
     * @param	cellNo 	cell number to refresh
     */

    public void refresh(int cellNo) {
        recordModel.dbBuffer.refreshRecord(this, cellNo);
    }

    /**
     * Refetch a specific cell from the product.
     *
     * @param	colDesc colDesc specifying the cell to be refreshed
     */

    public void refresh(DbColDesc colDesc) {
        // Uses the cached index, filling it from the model if getCell(DbColDesc) has not run yet.
        recordModel.dbBuffer.refreshRecord(this, cellIndex(colDesc));
    }

    /**
     * Refresh the value of a specific cell in this Record.
     *
     * @param	cellName specify the cellname specifying the cell to be refreshed
     */

    public void refresh(String cellName) {
        recordModel.dbBuffer.refreshRecord(this, recordModel.indexOfCell(cellName));
    }

    /**
     * Write current values of a DbRecord to the database.
     */

    public void update() {
        recordModel.dbBuffer.updateRecord(this);
    }

    /**
     * Write current value of a specific cell to the database.
     *
     * @param	cellNo 	cell number to update
     */

    public void update(int cellNo) {
        recordModel.dbBuffer.updateRecord(this, cellNo);
    }

    /**
     * Write current value of a specific cell to the database.
     *
     * @param	colDesc colDesc specifying the cell to be updated
     */

    public void update(DbColDesc colDesc) {
        recordModel.dbBuffer.updateRecord(this, cellIndex(colDesc));
    }

    /**
     * Write current value of a specific cell to the database.
     *
     * @param	cellName specify the cellname specifying the cell to be updated
     */

    public void update(String cellName) {
        recordModel.dbBuffer.updateRecord(this, recordModel.indexOfCell(cellName));
    }

    public boolean equals(Object object) {
        // Records are equal by row position only, regardless of model or cell values; hashCode is
        // not overridden to match.
        return object instanceof DbRecord && ((DbRecord) object).getRecordIndex() == recordIndex;
    }

    public String toString() {
        String textResult = "";
        for (int i = 0; i < cells.length; i++) {
            int sqlType = cells[i].getSqlType();
            // Character-typed cells are quoted so that, for example, a VARCHAR "a" and INTEGER 5
            // print as "a", 5.
            if (sqlType == java.sql.Types.CHAR || sqlType == java.sql.Types.VARCHAR ||
                    sqlType == java.sql.Types.LONGVARCHAR)
                textResult += "\"" + cells[i].toString() + "\"";
            else
                textResult += cells[i].toString();
            if (i < cells.length - 1) textResult += ", ";
        }
        return textResult;
    }

    public int indexOfCell(String cellName) {
        return recordModel.indexOfCell(cellName);
    }
}
