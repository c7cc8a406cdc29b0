/*
 * Holds one nullable DECIMAL or NUMERIC value as a BigDecimal, with bNull marking SQL NULL. Every
 * setter sets value and bNull together. Equality goes through DbNumber.compare, so a DbDecimal can
 * equal a number of another kind. Ordering, by contrast, accepts only another DbDecimal. The
 * narrowing getters hand the work to BigDecimal's own conversions.
 */
package jet.connect;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;

import jet.datasource.JRHierarchicalDataset;

/**
 *DbDecimal : Class for access java.math.BigDecimal, for DECIMAL and NUMERIC columns
 **/
public class DbDecimal extends DbNumber {
    /**
     * the decimal value
     */
    public BigDecimal value;

    /**
     * constructor
     */
    public DbDecimal() {
    }

    /**
     * constructor
     *@param      desc : column description
     */
    public DbDecimal(DbColDesc desc) {
        super(desc);
    }

    /**
     * return column's BigDecimal value
     */
    public BigDecimal get() {
        return value;
    }

    /**
     * @param      d : a BigDecimal, null sets the value null
     */
    public void set(BigDecimal d) {
        value = d;
        bNull = (d == null);
    }

    @Override
    public void set(ResultSet rs, int pos) throws SQLException {
        value = rs.getBigDecimal(pos);
        // A driver may hand back a null BigDecimal without reporting it through wasNull, so a null
        // reference also counts as NULL here.
        bNull = rs.wasNull() || value == null;
    }

    @Override
    public void set(JRHierarchicalDataset dataset, int pos) throws SQLException {
        value = dataset.getBigDecimal(pos);
        bNull = dataset.wasNull() || value == null;
    }

    @Override
    public String toString() {
        if (bNull)
            return "NULL";
        return value.toString();
    }

    @Override
    public Object clone() {
        DbDecimal d = new DbDecimal(desc);
        d.bNull = bNull;
        d.value = value;
        return d;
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
        // compare ignores scale and mixes kinds: 2.0 against a DbInteger 2 becomes 2.0 against
        // BigDecimal.valueOf(2), which compares as 0, so the two are equal.
        return compare(num) == 0;
    }

    /**
     * compare value, DbDecimal null value as lower.
     */
    @Override
    public int compareTo(DbValue op) {
        DbDecimal num = (DbDecimal) op;

        if (num.bNull)
            return bNull ? 0 : 1;
        if (bNull)
            return -1;
        // signum keeps the result to exactly -1, 0 or 1, as the class promises.
        return Integer.signum(value.compareTo(num.value));
    }

    @Override
    public byte byteValue() {
        return value.byteValue();
    }

    @Override
    public short shortValue() {
        return value.shortValue();
    }

    @Override
    public int intValue() {
        return value.intValue();
    }

    @Override
    public long longValue() {
        return value.longValue();
    }

    @Override
    public float floatValue() {
        return value.floatValue();
    }

    @Override
    public double doubleValue() {
        return value.doubleValue();
    }

    @Override
    public void setValue(DbNumber num) {
        // Copying from another DbDecimal shares its BigDecimal reference even when that value is
        // null. For other kinds, a null leaves value untouched.
        bNull = (num == null) ? true : num.bNull;
        if (num instanceof DbDecimal) {
            value = ((DbDecimal) num).value;
        } else if (!bNull) {
            // new BigDecimal(double) keeps the exact binary value, so a DbDouble of 0.1 becomes
            // 0.1000000000000000055511151231257827021181583404541015625. Integer kinds go through
            // longValue instead.
            if (num instanceof DbDouble || num instanceof DbReal)
                value = new BigDecimal(num.doubleValue());
            else
                value = BigDecimal.valueOf(num.longValue());
        }
    }

    /**
     * set value by parsing a String such as "12.50"
     */
    @Override
    public void setValue(String stringExpr) {
        value = new BigDecimal(stringExpr.trim());
        // bNull is cleared only after parsing succeeds, so a NumberFormatException from an input
        // such as "12,5" leaves the previous value and flag unchanged.
        bNull = false;
    }
}
