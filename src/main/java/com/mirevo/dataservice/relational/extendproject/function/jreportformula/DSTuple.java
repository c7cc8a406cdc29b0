package com.mirevo.dataservice.relational.extendproject.function.jreportformula;

import jet.connect.DbColDesc;
import jet.connect.DbRecord;
import jet.connect.DbRecordModel;
import jet.connect.DbValue;

/**
 * The record a formula runs on: one cell for each column of its model, a null value of the
 * column type until it is read or calculated.
 */
public class DSTuple extends DbRecord {

    public DSTuple(DbRecordModel recordModel) {
        super(recordModel);
        DbColDesc[] colDescs = recordModel.getColDescs();
        // cells is rebuilt with one null value per column description, in model order, whatever
        // the superclass set.
        cells = new DbValue[colDescs.length];
        for (int i = 0; i < colDescs.length; i++) {
            cells[i] = DbValue.makeDbValue(colDescs[i]);
        }
    }

    /**
     * Replaces the value of a cell, as a formula result does.
     */
    public void setCell(int index, DbValue value) {
        // The index must be below the number of columns of the model, and nothing checks the
        // value's type.
        cells[index] = value;
    }
}
