/*
 * Gives a view of a record whose first cells are extra columns built from the descriptions and
 * whose remaining cells come from the wrapped record. Every access by index or name shifts the
 * index by the number of extra columns. Refresh and update calls go to the wrapped record only for
 * its own cells. The extra cells are never refreshed or stored anywhere.
 */
package com.mirevo.dataservice.relational.formulatool;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.util.DbValueable;

/**
 * A record with extra columns in front of the cells of another record: cell i is an extra
 * column while i is below the number of extra columns, and the cell i minus that number of the
 * record it wraps after that.
 */
public class MappingRecord implements Record {

    private final Record record;
    private final DbColDesc[] extraDescs;
    private final DbValue[] extraCells;

    public MappingRecord(Record record, DbColDesc[] extraDescs) {
        this.record = record;
        this.extraDescs = extraDescs;
        // Extra cells are created once here, and getCell returns these same objects on every call.
        this.extraCells = new DbValue[extraDescs.length];
        for (int i = 0; i < extraDescs.length; i++) {
            // Each extra cell starts as the value makeDbValue builds for its description.
            extraCells[i] = DbValue.makeDbValue(extraDescs[i]);
        }
    }

    public int size() {
        return extraCells.length + record.size();
    }

    public DbValue getCell(int index) {
        // With 2 extra columns, index 1 reads extraCells[1] and index 3 reads cell 1 of the
        // wrapped record.
        return index < extraCells.length ? extraCells[index] : record.getCell(index - extraCells.length);
    }

    public DbValue getCell(String cellName) {
        int index = indexOfCell(cellName);
        return index < 0 ? null : getCell(index);
    }

    public DbValue getCell(DbColDesc colDesc) {
        return getCell(colDesc.colName);
    }

    public DbValueable getValue(int index) {
        return getCell(index);
    }

    public DbValueable getValue(String cellName) {
        return getCell(cellName);
    }

    public DbValue[] getValueArray() {
        DbValue[] values = new DbValue[size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = getCell(i);
        }
        return values;
    }

    public int indexOfCell(String cellName) {
        // Extra columns are searched first and matched ignoring case, so an extra column named
        // like a wrapped column hides it. Descriptions with a null name are skipped.
        for (int i = 0; i < extraDescs.length; i++) {
            if (extraDescs[i].colName != null && extraDescs[i].colName.equalsIgnoreCase(cellName)) {
                return i;
            }
        }
        int index = record.indexOfCell(cellName);
        // A negative "not found" index is passed back unchanged; any other index is shifted, so
        // wrapped cell 0 becomes 2 when there are 2 extra columns.
        return index < 0 ? index : index + extraCells.length;
    }

    public int getRecordIndex() {
        return record.getRecordIndex();
    }

    public void setRecordIndex(int recordIndex) {
        record.setRecordIndex(recordIndex);
    }

    public void refresh(boolean lazy) {
        record.refresh(lazy);
    }

    public void refresh(int cellNo) {
        // Extra cells have no source, so only wrapped indexes are forwarded. The -1 that
        // refresh(String) gets for an unknown name falls through and does nothing.
        if (cellNo >= extraCells.length) {
            record.refresh(cellNo - extraCells.length);
        }
    }

    public void refresh(String cellName) {
        refresh(indexOfCell(cellName));
    }

    public void refresh(DbColDesc colDesc) {
        refresh(indexOfCell(colDesc.colName));
    }

    public void update() {
        record.update();
    }

    public void update(int cellNo) {
        // As with refresh, extra cells and the -1 of an unknown name are ignored.
        if (cellNo >= extraCells.length) {
            record.update(cellNo - extraCells.length);
        }
    }

    public void update(String cellName) {
        update(indexOfCell(cellName));
    }

    public void update(DbColDesc colDesc) {
        update(indexOfCell(colDesc.colName));
    }
}
