/*
 * Holds a nullable SQL TIMESTAMP as a millisecond value plus a separate nanosecond field, filled
 * from a Timestamp, a ResultSet, a dataset or a string. Every setter ends with normalizeMillis,
 * which takes the millisecond part carried in nanos out of value so that value keeps whole
 * seconds. toUtilDate, getTimestamp and toFormatString then join the two fields back together.
 * Equality and ordering use the inherited date-time logic first and then break ties on nanos.
 */
package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

import jet.datasource.JRHierarchicalDataset;

/**
 *DbTimestamp : Class for access java.sql.Timestamp
 **/

public class DbTimestamp extends DbDateTime {
    /**
     * a number of nanoseconds
     */
    public int nanos;

    /**
     * constructor
     */
    public DbTimestamp() {
    }

    /**
     * constructor
     */
    public DbTimestamp(Timestamp ts) {
        value = ts.getTime();
        nanos = ts.getNanos();
        normalizeMillis();
        bNull = false;
    }

    /**
     *@param    desc : column description
     */
    public DbTimestamp(DbColDesc desc) {
        super(desc);
    }

    public void setNanos(int n) {
        nanos = n;
    }

    public int getNanos() {
        return nanos;
    }

    @Override
    public Date toUtilDate() {
        // After normalizing, value holds whole seconds, so the milliseconds inside nanos are added
        // back: value 1000 with nanos 123456789 gives 1123.
        long millis = value + nanos / 1000000;
        return new Date(millis);
    }

    /**
     * @param      l : milliseconds, i : nanoseconds
     */
    public void set(long l, int i) {
        value = l;
        nanos = i;
        bNull = false;
        normalizeMillis();
    }

    public Timestamp getTimestamp() {
        Timestamp ts = new Timestamp(value);
        ts.setNanos(nanos);
        return ts;
    }

    public void setTimestamp(Timestamp t) {
        set(t);
    }

    public void set(Timestamp t) {
        value = t.getTime();
        nanos = t.getNanos();
        bNull = false;
        normalizeMillis();
    }

    @Override
    public void set(ResultSet rs, int pos) throws SQLException {
        // A SQL NULL returns null here and leaves value and nanos as they were; only bNull
        // changes.
        Timestamp ts = rs.getTimestamp(pos);
        if (ts != null) {
            bNull = rs.wasNull();
            value = ts.getTime();
            nanos = ts.getNanos();
        } else {
            bNull = true;
        }
        normalizeMillis();
    }


    @Override
    public void set(JRHierarchicalDataset dataset, int pos) throws SQLException {
        Timestamp ts = dataset.getTimestamp(pos);
        if (ts != null) {
            bNull = dataset.wasNull();
            value = ts.getTime();
            nanos = ts.getNanos();
        } else {
            bNull = true;
        }
        normalizeMillis();
    }


    @Override
    public String toString() {
        if (bNull)
            return "NULL";
        else {
            return getTimestamp().toString();
        }
    }

    @Override
    public Object clone() {
        DbTimestamp dt = new DbTimestamp(desc);
        dt.bNull = bNull;
        dt.value = value;
        dt.nanos = nanos;
        normalizeMillis();
        return dt;
    }

    @Override
    public boolean equals(DbValue op) {
        if (this == op)
            return true;

        if (op == null)
            return false;

        if (op.bNull != bNull)
            return false;

        if (bNull)
            return true;

        if (op instanceof DbTimestamp) {
            DbTimestamp dt = (DbTimestamp) op;
            // Only another DbTimestamp can match, and its nanos must agree on top of the inherited
            // comparison.
            return nanos == dt.nanos && super.equals(op);
        } else {
            return false;
        }
    }

    /**
     * return 1:bigger, 0:equals, -1:smaller
     */
    @Override
    public int compareTo(DbValue op) {
        DbTimestamp dt = (DbTimestamp) op;

        int result = super.compareTo(op);
        // When this value is null the inherited result is returned, so nanos are compared only
        // between two non-null values whose base times are equal. The cast throws
        // ClassCastException for other kinds.
        if (result != 0 || bNull)
            return result;

        if (nanos < dt.nanos)
            result = -1;
        else if (nanos > dt.nanos)
            result = 1;

        return result;
    }

    @Override
    public void set(DbValue op) {
        super.set(op);
        // nanos is copied only from a non-null DbTimestamp; any other source leaves zero nanos.
        if (!bNull && (op instanceof DbTimestamp)) {
            nanos = ((DbTimestamp) op).nanos;
        } else {
            nanos = 0;
        }
        normalizeMillis();
    }

    @Override
    public void setValue(String stringExpr) {
        // Timestamp.valueOf needs the JDBC escape form yyyy-[m]m-[d]d hh:mm:ss[.f...] and throws
        // IllegalArgumentException for anything else.
        Timestamp t = Timestamp.valueOf(stringExpr);
        value = t.getTime();
        nanos = t.getNanos();
        bNull = false;
        normalizeMillis();
    }

    private void normalizeMillis() {
        //when value without the milliseconds carried by nanos is a whole second, drop those milliseconds from value
        long ms = nanos / 1000000;
        // Example: getTime 5123 with nanos 123456789 gives ms 123, and 5123 - 123 = 5000 is a
        // whole second, so value becomes 5000. For an already normalized 5000, 5000 - 123 = 4877
        // is not whole, so a second call changes nothing.
        if ((value - ms) % 1000 == 0) {
            value -= (long) (nanos / 1000000);
        }
    }

    @Override
    public String toFormatString(String formatString) {
        SimpleDateFormat fmt = new SimpleDateFormat(formatString);
        Timestamp ts = new Timestamp(value);
        ts.setNanos(nanos);
        return fmt.format(ts);
    }
}
