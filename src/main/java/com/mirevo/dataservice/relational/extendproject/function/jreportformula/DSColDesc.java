package com.mirevo.dataservice.relational.extendproject.function.jreportformula;

import jet.connect.DbColDesc;

/**
 * A column of the tuple a formula executor builds: either an input column read from the data
 * service tuple (isDBField) or a column that receives a formula result.
 */
public class DSColDesc extends DbColDesc {

    /**
     * true when the column is read from the input tuple, false when a formula writes it
     */
    public boolean isDBField = false;

    /**
     * isDBField starts false, so a column counts as a formula column until it is marked.
     */
    public DSColDesc(String colName, int sqlType, int precision, int scale, int nullable) {
        super(colName, sqlType, precision, scale, nullable);
    }

    /**
     * The currency flag goes to DbColDesc. The other constructor leaves it at DbColDesc's default.
     */
    public DSColDesc(String colName, int sqlType, int precision, int scale, int nullable, boolean currency) {
        super(colName, sqlType, precision, scale, nullable, currency);
    }
}
