package toolkit.db;

/**
 * The java.text.SimpleDateFormat patterns that date, time and timestamp values are written in
 * as text, such as the values of a procedure's parameters.
 */
public class DateTimeFormat {

    private String dateFormat;
    private String timeFormat;
    private String timestampFormat;

    /**
     * The patterns are stored unchecked. A bad or null pattern only shows up when a value is
     * parsed with it.
     */
    public DateTimeFormat(String dateFormat, String timeFormat, String timestampFormat) {
        this.dateFormat = dateFormat;
        this.timeFormat = timeFormat;
        this.timestampFormat = timestampFormat;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public String getTimeFormat() {
        return timeFormat;
    }

    public String getTimestampFormat() {
        return timestampFormat;
    }
}
