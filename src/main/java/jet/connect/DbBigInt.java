/*
 * Holds one nullable long column value: the public value field plus the inherited bNull flag.
 * Values come in through set(long), a ResultSet or hierarchical dataset, another DbNumber, or a
 * parsed string, and every one of these setters updates bNull as well. compareTo orders null below
 * any value, and the narrowing accessors truncate with plain Java casts.
 */
package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;

import jet.datasource.JRHierarchicalDataset;

/**
 *DbBigInt : Class for access long value in java
 **/

public class DbBigInt extends DbNumber {
    /**
     * the long value
     */
    public long value;

    /**
     * constructor
     */
    public DbBigInt() {
    }

    /**
     * constructor
     *@param      desc : column description
     */
    public DbBigInt(DbColDesc desc) {
        super(desc);
    }

    /**
     * constructor
     *@param      v : the value
     */
    public DbBigInt(long v) {
        set(v);
    }

    /**
     * return column's long value
     */
    public long get() {
        return value;
    }

    /**
     * @param      i : a long
     */
    public void set(long i) {
        value = i;
        // Any explicit value clears the null flag.
        bNull = false;
    }

    @Override
    public void set(ResultSet rs, int pos) throws SQLException {
        value = rs.getLong(pos);
        // getLong returns 0 for SQL NULL, so after a null the value field is 0 while bNull is
        // true; wasNull must come right after the read.
        bNull = rs.wasNull();
    }


    @Override
    public void set(JRHierarchicalDataset dataset, int pos) throws SQLException {
        value = dataset.getLong(pos);
        bNull = dataset.wasNull();
    }


    @Override
    public String toString() {
        if (bNull) return "NULL";
        else
            return String.valueOf(value);
    }

    @Override
    public Object clone() {
        // The copy shares this value's column description.
        DbBigInt si = new DbBigInt(desc);
        si.bNull = bNull;
        si.value = value;
        return si;
    }

    @Override
    public boolean equals(DbNumber num) {
        if (this == num)
            return true;

        if (num == null)
            return false;

        if (num.bNull != bNull)
            return false;

        if (bNull)
            return true;
        else
            return value == num.longValue() && value == num.doubleValue();
    }

    /**
     * compare value, DbBigInt null value as lower.
     */
    @Override
    public int compareTo(DbValue op) {
        // Throws ClassCastException when op is not a DbBigInt. Nulls are ordered first: null
        // against null gives 0, and a value against null gives 1.
        DbBigInt num = (DbBigInt) op;

        if (num.bNull)
            if (bNull)
                return 0;
            else
                return 1;

        if (bNull) {
            if (num.bNull)
                return 0;
            else
                return -1;
        }

        // Explicit comparisons avoid the overflow that subtracting would give, for example
        // Long.MIN_VALUE minus 1.
        if (value == num.value)
            return 0;

        if (value < num.value)
            return -1;

        return 1;
    }

    @Override
    public byte byteValue() {
        // The cast keeps only the low-order bits, so 300 becomes 44.
        return (byte) value;
    }

    @Override
    public short shortValue() {
        return (short) value;
    }

    @Override
    public int intValue() {
        return (int) value;
    }

    @Override
    public long longValue() {
        return value;
    }

    @Override
    public float floatValue() {
        return (float) value;
    }

    @Override
    public double doubleValue() {
        return (double) value;
    }

    @Override
    public void setValue(DbNumber num) {
        // A null argument makes this value null.
        bNull = (num == null) ? true : num.bNull;
        if (num instanceof DbBigInt) {
            // A DbBigInt source is copied even when it is null. Other numbers are copied only when
            // not null, so otherwise the previous value stays.
            value = ((DbBigInt) num).value;
        } else if (!bNull) {
            value = num.longValue();
        }
    }

    /**
     * set value by parsing a String such as "100"
     */
    @Override
    public void setValue(String stringExpr) {
        // "1.5" or "" throws NumberFormatException before any field changes, so the value and null
        // flag stay as they were.
        value = Long.parseLong(stringExpr);
        bNull = false;
    }
}
