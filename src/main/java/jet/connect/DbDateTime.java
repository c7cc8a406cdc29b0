package jet.connect;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *DbDateTime : the date and time values; the value is kept as milliseconds since
 *January 1, 1970, 00:00:00 GMT
 **/
public abstract class DbDateTime extends DbValue {
    /**
     * milliseconds
     */
    public long value;

    public DbDateTime() {
    }

    /**
     *@param    desc : column description
     */
    public DbDateTime(DbColDesc desc) {
        super(desc);
    }

    /**
     * return the milliseconds
     */
    public long get() {
        return value;
    }

    /**
     *@param    l : milliseconds
     */
    public void set(long l) {
        value = l;
        bNull = false;
    }

    public Date toUtilDate() {
        // Each call makes a new Date, so callers may change it without touching this value.
        return new Date(value);
    }

    public java.sql.Date toSqlDate() {
        return new java.sql.Date(value);
    }

    /**
     * format the value with a java.text.SimpleDateFormat pattern
     */
    public String toFormatString(String formatString) {
        // A new formatter each call, as SimpleDateFormat keeps state while formatting; an invalid
        // pattern throws IllegalArgumentException.
        return new SimpleDateFormat(formatString).format(toUtilDate());
    }

    /**
     * copies the milliseconds of another date or time value
     */
    @Override
    public void set(DbValue op) {
        if (op == null) {
            bNull = true;
            return;
        }
        bNull = op.bNull;
        // A non-null op must be a DbDateTime, or the cast throws ClassCastException.
        if (!bNull)
            value = ((DbDateTime) op).value;
    }

    @Override
    public boolean equals(DbValue op) {
        if (this == op)
            return true;
        // Only the base class is checked, so a date and a timestamp are equal when their
        // milliseconds match.
        if (!(op instanceof DbDateTime))
            return false;
        if (op.bNull != bNull)
            return false;
        return bNull || value == ((DbDateTime) op).value;
    }

    /**
     * return 1:bigger, 0:equals, -1:smaller; null as lower
     */
    @Override
    public int compareTo(DbValue op) {
        DbDateTime dt = (DbDateTime) op;
        if (dt.bNull)
            return bNull ? 0 : 1;
        if (bNull)
            return -1;
        // Long.compare avoids the overflow that subtracting two millisecond values could give.
        return Long.compare(value, dt.value);
    }
}
