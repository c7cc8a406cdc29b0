package jet.util;

import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import jet.connect.DbArray;
import jet.connect.DbDateTime;
import jet.connect.DbValue;
import jet.datasource.hds.ArrayImpl;

/**
 * Formats date, time and timestamp values by a SimpleDateFormat pattern, in the time zone and
 * with the date format symbols given.
 */
public class DateTimeFormat implements DbValueFormat {
    private final SimpleDateFormat format;

    public DateTimeFormat() {
        // With no pattern, the default locale's default pattern is used.
        format = new SimpleDateFormat();
    }

    public DateTimeFormat(String pattern) {
        format = new SimpleDateFormat(pattern);
    }

    public DateTimeFormat(String pattern, DateFormatSymbols symbols) {
        format = new SimpleDateFormat(pattern, symbols);
    }

    public DateTimeFormat(String pattern, TimeZone timeZone) {
        this(pattern);
        format.setTimeZone(timeZone);
    }

    public DateTimeFormat(String pattern, DateFormatSymbols symbols, TimeZone timeZone) {
        this(pattern, symbols);
        format.setTimeZone(timeZone);
    }

    /**
     * Every use of format is synchronized, since SimpleDateFormat keeps state while it works and
     * cannot be shared between threads unguarded.
     */
    public synchronized void setDateFormatSymbols(DateFormatSymbols symbols) {
        format.setDateFormatSymbols(symbols);
    }

    public synchronized void applyLocalizedPattern(String pattern) {
        format.applyLocalizedPattern(pattern);
    }

    public synchronized void applyPattern(String pattern) {
        format.applyPattern(pattern);
    }

    public synchronized String getPattern() {
        return format.toPattern();
    }

    public synchronized String getLocalizedPattern() {
        return format.toLocalizedPattern();
    }

    /**
     * The value formatted; a value that is no date or time gives its own text, null gives "".
     */
    public synchronized String format(DbValue value) {
        if (value.isNull()) {
            return "";
        }
        // A DbDateTime holds milliseconds since the epoch.
        if (value instanceof DbDateTime) {
            return format.format(new Date(((DbDateTime) value).get()));
        }
        return value.toString();
    }

    /**
     * Each date of an array value formatted, with the delimiter between them.
     */
    public synchronized String format(DbValue value, String delim) {
        // Only an array of long milliseconds is formatted element by element; anything else goes
        // through the single-value format.
        if (!(value instanceof DbArray) || !(((DbArray) value).getValue() instanceof long[])) {
            return format(value);
        }
        long[] millis = (long[]) ((DbArray) value).getValue();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < millis.length; i++) {
            // An empty array gives an empty string.
            sb.append(i == 0 ? "" : delim).append(format.format(new Date(millis[i])));
        }
        return sb.toString();
    }

    /**
     * Sets a date, time or timestamp value from its formatted text.
     */
    public synchronized void parse(DbValue value, String text) throws ParseException {
        ((DbDateTime) value).set(format.parse(text).getTime());
    }

    /**
     * Sets an array of dates, times or timestamps from their formatted texts.
     */
    public synchronized void parse(DbValue value, String text, String delim) throws ParseException, SQLException {
        // Every char of delim separates, and empty tokens are skipped: "a,,b" with "," gives two
        // dates.
        StringTokenizer st = new StringTokenizer(text, delim);
        Vector items = new Vector();
        int type = value.getSqlType();
        while (st.hasMoreTokens()) {
            long millis = format.parse(st.nextToken()).getTime();
            // Stored as JDBC escape text by SQL type; java.sql toString renders it in the JVM
            // default zone.
            items.addElement(type == Types.DATE ? new java.sql.Date(millis).toString()
                    : type == Types.TIME ? new Time(millis).toString() : new Timestamp(millis).toString());
        }
        ArrayImpl array = new ArrayImpl();
        array.setBaseType(type);
        array.setValue(items);
        ((DbArray) value).set(array);
    }
}
