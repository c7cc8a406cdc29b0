/*
 * Holds one nullable int value, with bNull marking SQL NULL. It loads from a ResultSet or a
 * dataset, converts to the other number types by plain Java casts, and copies from any DbNumber.
 * Equality accepts any numeric kind, while ordering accepts only another DbInteger.
 */
package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;

import jet.datasource.JRHierarchicalDataset;

/**
 *DbInteger : Class for access int value in java
 **/

public class DbInteger extends DbNumber {
    /**
     * the int value
     */
    public int value;

    /**
     * constructor
     */
    public DbInteger() {
    }

    /**
     * constructor
     *@param      desc : column description
     */
    public DbInteger(DbColDesc desc) {
        super(desc);
    }

    /**
     * return column's int value
     */
    public int get() {
        return value;
    }

    /**
     * @param      i : a int
     */
    public void set(int i) {
        value = i;
        bNull = false;
    }

    @Override
    public void set(ResultSet rs, int pos) throws SQLException {
        value = rs.getInt(pos);
        // getInt gives 0 for SQL NULL, so wasNull must be called right after it to tell a real 0
        // from NULL.
        bNull = rs.wasNull();
    }


    @Override
    public void set(JRHierarchicalDataset dataset, int pos) throws SQLException {
        value = dataset.getInt(pos);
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
        DbInteger si = new DbInteger(desc);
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

        // Comparing against doubleValue lets other kinds match: a DbDouble 2.0 equals a DbInteger
        // 2, but a DbDecimal 2.5 does not.
        if (bNull)
            return true;
        else
            return value == num.doubleValue();
    }

    /**
     * compare value, DbInteger null value as lower.
     */
    @Override
    public int compareTo(DbValue op) {
        // The cast means any other kind throws ClassCastException; DbNumber.compare handles mixed
        // kinds.
        DbInteger num = (DbInteger) op;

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

        if (value == num.value)
            return 0;

        if (value < num.value)
            return -1;

        return 1;
    }

    @Override
    public byte byteValue() {
        // The narrowing cast keeps only the low byte, so 300 becomes 44; shortValue wraps in the
        // same way.
        return (byte) value;
    }

    @Override
    public short shortValue() {
        return (short) value;
    }

    @Override
    public int intValue() {
        return value;
    }

    @Override
    public long longValue() {
        return (long) value;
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
        bNull = (num == null) ? true : num.bNull;
        if (num instanceof DbInteger) {
            value = ((DbInteger) num).value;
        } else if (!bNull) {
            // Narrowing goes through the source's intValue, so a DbDouble 3.9 becomes 3. A null
            // source leaves value unchanged.
            value = num.intValue();
        }
    }

    /**
     * set value by parsing a String such as "100"
     */
    @Override
    public void setValue(String stringExpr) {
        // parseInt does not trim, so " 100" throws NumberFormatException and leaves the previous
        // value and flag in place.
        value = Integer.parseInt(stringExpr);
        bNull = false;
    }
}
