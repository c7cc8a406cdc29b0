package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;

import jet.datasource.JRHierarchicalDataset;

/**
 *DbSmallInt : Class for access short value in java
 **/

public class DbSmallInt extends DbNumber {
    /**
     * the short value
     */
    public short value;

    /**
     * constructor
     */
    public DbSmallInt() {
    }

    /**
     * constructor
     *@param      desc : column description
     */
    public DbSmallInt(DbColDesc desc) {
        // The column description is kept so getSqlType, getPrecision and getScale can read it
        // later.
        super(desc);
    }

    /**
     * return column's short value
     */
    public short get() {
        return value;
    }

    /**
     * @param      i : a short
     */
    public void set(short i) {
        value = i;
        bNull = false;
    }

    @Override
    public void set(ResultSet rs, int pos) throws SQLException {
        // getShort returns 0 for SQL NULL, so wasNull must be read right after it, before any
        // other column is fetched, to set bNull correctly.
        value = rs.getShort(pos);
        bNull = rs.wasNull();
    }


    @Override
    public void set(JRHierarchicalDataset dataset, int pos) throws SQLException {
        value = dataset.getShort(pos);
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
        DbSmallInt si = new DbSmallInt(desc);
        si.bNull = bNull;
        si.value = value;
        return si;
    }

    @Override
    public boolean equals(DbNumber num) {
        // Numbers of any other DbNumber kind are compared through their doubleValue(), so a
        // fraction or a value out of the short range counts.
        if (this == num)
            return true;

        if (num == null)
            return false;

        if (num.bNull != bNull)
            return false;

        if (bNull)
            return true;
        else
            return value == num.doubleValue();
    }

    /**
     * compare value, DbSmallInt null value as lower.
     */
    @Override
    public int compareTo(DbValue op) {
        // Only another DbSmallInt may be passed; any other DbValue throws ClassCastException. NULL
        // sorts below every non-null value, and two NULLs are equal.
        DbSmallInt num = (DbSmallInt) op;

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
        // Narrows to the low-order byte, e.g. 300 becomes 44.
        return (byte) value;
    }

    @Override
    public short shortValue() {
        return value;
    }

    @Override
    public int intValue() {
        return (int) value;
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
        // A null argument makes this value NULL and keeps the old short. From another DbNumber
        // kind, the short is copied only when that number is not NULL.
        bNull = (num == null) ? true : num.bNull;
        if (num instanceof DbSmallInt) {
            value = ((DbSmallInt) num).value;
        } else if (!bNull) {
            value = num.shortValue();
        }
    }

    /**
     * set value by parsing a String such as "100"
     */
    @Override
    public void setValue(String stringExpr) {
        // Accepts only -32768..32767, e.g. "100" gives 100 and "40000" throws
        // NumberFormatException, leaving value and bNull unchanged.
        value = Short.parseShort(stringExpr);
        bNull = false;
    }
}
