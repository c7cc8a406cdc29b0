/*
 * Holds a nullable SQL TINYINT as a signed Java byte, read from a JDBC ResultSet or a hierarchical
 * dataset and widened to the other numeric types. Comparison ranks a null value below any number.
 */
package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;

import jet.datasource.JRHierarchicalDataset;

/**
 *DbTinyInt : Class for access byte type in java
 **/

public class DbTinyInt extends DbNumber {
    /**
     * the byte value
     */
    public byte value;

    /**
     *constructor
     */
    public DbTinyInt() {
    }

    /**
     *constructor
     *@param      desc : column description
     */
    public DbTinyInt(DbColDesc desc) {
        super(desc);
    }

    /**
     * return Tinyint's value
     */
    public int get() {
        // The byte is sign-extended, so a stored -1 returns -1, not 255.
        return value;
    }

    /**
     * set Tinyint's value
     *@param      i : a byte
     */
    public void set(byte i) {
        value = i;
        bNull = false;
    }

    @Override
    public void set(ResultSet rs, int pos) throws SQLException {
        value = rs.getByte(pos);
        // getByte returns 0 for SQL NULL, so wasNull is what marks the value as null.
        bNull = rs.wasNull();
    }


    @Override
    public void set(JRHierarchicalDataset dataset, int pos) throws SQLException {
        value = dataset.getByte(pos);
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
        DbTinyInt ti = new DbTinyInt(desc);
        ti.bNull = bNull;
        ti.value = value;
        return ti;
    }

    @Override
    public boolean equals(DbNumber num) {
        // Numbers of other DbNumber kinds are compared through their doubleValue(), so a fraction
        // or a value out of the byte range counts.
        if (num == null)
            return false;

        if (num.bNull != bNull)
            return false;

        // Two nulls are equal. A non-null byte matches another number only when the double values
        // are equal, so 5 equals 5.0 but not 5.5.
        if (bNull)
            return true;
        else
            return value == num.doubleValue();
    }

    /**
     * compare value, DbTinyInt null value as lower.
     */
    @Override
    public int compareTo(DbValue op) {
        // Both operands must be DbTinyInt; any other kind throws ClassCastException.
        DbTinyInt num = (DbTinyInt) op;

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
        return value;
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
        // A null argument marks this value null and keeps the old byte; numbers of other kinds are
        // narrowed through their byteValue().
        bNull = (num == null) ? true : num.bNull;
        if (num instanceof DbTinyInt) {
            value = ((DbTinyInt) num).value;
        } else if (!bNull) {
            value = num.byteValue();
        }
    }

    @Override
    public void setValue(String stringExpr) {
        // Accepts only -128 to 127 in base 10; "200" throws NumberFormatException and leaves both
        // value and bNull untouched.
        value = Byte.parseByte(stringExpr);
        bNull = false;
    }
}
