package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;

import jet.datasource.JRHierarchicalDataset;

/**
 *DbBit : Class for access boolean value in java
 **/
public class DbBit extends DbValue {
    /**
     * the boolean value
     */
    public boolean value;

    /**
     * constructor
     */
    public DbBit() {
    }

    /**
     * constructor
     *@param      desc : column description
     */
    public DbBit(DbColDesc desc) {
        super(desc);
    }

    /**
     * constructor
     *@param      b : the value
     */
    public DbBit(boolean b) {
        set(b);
    }

    /**
     * return column's boolean value
     */
    public boolean get() {
        return value;
    }

    public void set(boolean b) {
        value = b;
        bNull = false;
    }

    @Override
    public void set(ResultSet rs, int pos) throws SQLException {
        // The boolean is read before wasNull; a SQL NULL is marked null rather than taken as
        // false.
        value = rs.getBoolean(pos);
        bNull = rs.wasNull();
    }

    @Override
    public void set(JRHierarchicalDataset dataset, int pos) throws SQLException {
        value = dataset.getBoolean(pos);
        bNull = dataset.wasNull();
    }

    @Override
    public void set(DbValue op) {
        // A null argument marks this value null and leaves the old boolean in place.
        if (op == null) {
            bNull = true;
            return;
        }
        bNull = op.bNull;
        if (!bNull)
            value = ((DbBit) op).value;
    }

    @Override
    public String toString() {
        if (bNull)
            return "NULL";
        return String.valueOf(value);
    }

    @Override
    public Object clone() {
        DbBit b = new DbBit(desc);
        b.bNull = bNull;
        b.value = value;
        return b;
    }

    @Override
    public boolean equals(DbValue op) {
        if (this == op)
            return true;
        // Any other value type is never equal, even when both sides are null.
        if (!(op instanceof DbBit))
            return false;
        if (op.bNull != bNull)
            return false;
        return bNull || value == ((DbBit) op).value;
    }

    /**
     * compare value, null as lower, false lower than true.
     */
    @Override
    public int compareTo(DbValue op) {
        DbBit b = (DbBit) op;
        // Null sorts below both false and true, and two nulls are equal.
        if (b.bNull)
            return bNull ? 0 : 1;
        if (bNull)
            return -1;
        return Boolean.compare(value, b.value);
    }

    /**
     * set value by parsing a String: "true" or "1" (any case) gives true, anything else false
     */
    @Override
    public void setValue(String stringExpr) {
        // A null string throws NullPointerException; surrounding spaces are ignored, so " TRUE "
        // gives true.
        String s = stringExpr.trim();
        set(s.equalsIgnoreCase("true") || s.equals("1"));
    }
}
