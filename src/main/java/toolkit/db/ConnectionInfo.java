/*
 * Holds the settings one catalog connection is opened with, and only the driver can change after
 * construction. The three-argument constructor keeps the DbTools default date, time and timestamp
 * patterns and read-only code 1, and leaves the rest at null, 0 or false. The long constructor
 * starts from it and then overwrites every field, so a null format passed there replaces the
 * default instead of falling back to it.
 */
package toolkit.db;

/**
 * The settings of a JDBC connection of the catalog: where and as whom to connect, how names are
 * qualified and quoted, the formats of date and time text, and the transaction settings.
 */
public class ConnectionInfo {

    private String url;
    private String uid;
    private String password;
    private String driver;
    private int qualifiedNamePattern;
    private int extraNamePattern;
    private String extraNameChar;
    private String quoteNameChar;
    private int encodingPattern;
    private String dateFormat = DbTools.DEF_DATE_FORMAT;
    private String timeFormat = DbTools.DEF_TIME_FORMAT;
    private String timestampFormat = DbTools.DEF_TIMESTAMP_FORMAT;
    private boolean uptoDateSupportInfo;
    /**
     * Starts at 0, the code that DbTools.mergeTransactionIsolation treats as TRANSACTION_DEFAULT
     * when a query gives it.
     */
    private int transactionIsolation;
    /**
     * 1 is the code that DbTools.mergeReadOnly treats as READ_ONLY_DEFAULT for a query, and a
     * connection built with the short constructor starts with it.
     */
    private int readOnly = 1;

    public ConnectionInfo(String url, String uid, String password) {
        this.url = url;
        this.uid = uid;
        this.password = password;
    }

    public ConnectionInfo(String url, String uid, String password, String driver,
            int qualifiedNamePattern, int extraNamePattern, String extraNameChar,
            String quoteNameChar, int encodingPattern, String dateFormat, String timeFormat,
            String timestampFormat, boolean uptoDateSupportInfo, int transactionIsolation,
            int readOnly) {
        // The chained call sets url, uid, password and the field defaults first, and the
        // assignments below then replace all the other fields.
        this(url, uid, password);
        this.driver = driver;
        this.qualifiedNamePattern = qualifiedNamePattern;
        this.extraNamePattern = extraNamePattern;
        this.extraNameChar = extraNameChar;
        this.quoteNameChar = quoteNameChar;
        this.encodingPattern = encodingPattern;
        this.dateFormat = dateFormat;
        this.timeFormat = timeFormat;
        this.timestampFormat = timestampFormat;
        this.uptoDateSupportInfo = uptoDateSupportInfo;
        this.transactionIsolation = transactionIsolation;
        this.readOnly = readOnly;
    }

    public String getUrl() {
        return url;
    }

    public String getUid() {
        return uid;
    }

    public String getPassword() {
        return password;
    }

    public String getDriver() {
        return driver;
    }

    /**
     * Lets a driver be set on a connection made by the three-argument constructor, which leaves
     * the driver null.
     */
    public void setDriver(String driver) {
        this.driver = driver;
    }

    /** @return 0 unqualified, 1 schema.table, 2 catalog.schema.table */
    public int getQualifiedNamePattern() {
        return qualifiedNamePattern;
    }

    /** @return 1 when the name and quote characters are the user's, not the database's */
    public int getExtraNamePattern() {
        return extraNamePattern;
    }

    public String getExtraNameChar() {
        return extraNameChar;
    }

    public String getQuoteNameChar() {
        return quoteNameChar;
    }

    public int getEncodingPattern() {
        return encodingPattern;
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

    public boolean isUptoDateSupportInfo() {
        return uptoDateSupportInfo;
    }

    /** @return the isolation code, see ConnectionsBroker */
    public int getTransactionIsolation() {
        return transactionIsolation;
    }

    /** @return the read-only code, see ConnectionsBroker */
    public int getReadOnly() {
        return readOnly;
    }
}
