package jet.connect;

import java.io.Serializable;

/**
 * DbColDesc : the description of a SQL column: its name, SQL type, precision, scale and
 * nullability, and how a buffer keeps its values.
 */
public class DbColDesc implements Serializable, Cloneable {

    /**
     * flag bit: the column's values come from the group list, not from the rows
     */
    public static final int FLAG_GROUPABLE = 1;

    /**
     * flag bit: the column holds a group level
     */
    public static final int FLAG_GROUP_LEVEL = 2;

    /**
     * the column name
     */
    public String colName;

    /**
     * one of the sql types of java.sql.Types
     */
    public int sqlType;

    public int precision;

    public int scale;

    /**
     * one of DatabaseMetaData.columnNoNulls, columnNullable and columnNullableUnknown
     */
    public int nullable;

    /**
     * the index of this column in its record model; -1 until DbRecord.getCell(DbColDesc) looks
     * it up
     */
    public int I = -1;

    /**
     * bytes a DECIMAL or NUMERIC value of this column takes in a buffer page
     */
    public int bigDecimalLength;

    private boolean currency;
    private boolean array;
    private boolean constant;
    private boolean ignoreCase;
    private boolean readOnly;
    /**
     * Bit set of FLAG_GROUPABLE and FLAG_GROUP_LEVEL; both may be set at once.
     */
    private int flag;
    /**
     * Empty rather than null by default, so getEncodingName returns null only after it is set to
     * null; DbChar treats empty as the platform default.
     */
    private String encodingName = "";
    /**
     * -1 until the fetch position is set.
     */
    private int colIndex = -1;
    /**
     * -1 means no conversion; see getFromEncoding and getToEncoding.
     */
    private int fromEncoding = -1;
    private int toEncoding = -1;

    /**
     *@param    colName : column name
     *@param    sqlType : one of the sql types of java.sql.Types
     *@param    precision : precision
     *@param    scale : scale
     *@param    nullable : nullability
     */
    public DbColDesc(String colName, int sqlType, int precision, int scale, int nullable) {
        this.colName = colName;
        this.sqlType = sqlType;
        this.precision = precision;
        this.scale = scale;
        this.nullable = nullable;
    }

    /**
     *@param    currency : true when the column holds currency values
     */
    public DbColDesc(String colName, int sqlType, int precision, int scale, int nullable,
            boolean currency) {
        // Every constructor ends in this pair, so the five basic fields are always set together.
        this(colName, sqlType, precision, scale, nullable);
        this.currency = currency;
    }

    /**
     * copy constructor; the cached cell index is not copied
     */
    public DbColDesc(DbColDesc desc) {
        this(desc.colName, desc.sqlType, desc.precision, desc.scale, desc.nullable, desc.currency);
        bigDecimalLength = desc.bigDecimalLength;
        array = desc.array;
        constant = desc.constant;
        ignoreCase = desc.ignoreCase;
        readOnly = desc.readOnly;
        flag = desc.flag;
        encodingName = desc.encodingName;
        colIndex = desc.colIndex;
        fromEncoding = desc.fromEncoding;
        toEncoding = desc.toEncoding;
    }

    public String getColName() {
        return colName;
    }

    public void setColName(String colName) {
        this.colName = colName;
    }

    /**
     * the name of the column in the database; a description keeps no alias, so it is the column
     * name
     */
    public String getRealColName() {
        return colName;
    }

    public int getSqlType() {
        return sqlType;
    }

    public void setSqlType(int sqlType) {
        this.sqlType = sqlType;
    }

    public int getPrecision() {
        return precision;
    }

    public int getScale() {
        return scale;
    }

    public int getNullable() {
        return nullable;
    }

    public boolean isCurrency() {
        return currency;
    }

    public boolean isArray() {
        return array;
    }

    public void setArray(boolean array) {
        // An array column goes to the variable-length store in DbColumn.makeDbColumn whatever its
        // SQL type.
        this.array = array;
    }

    /**
     * a constant column has one value for every row
     */
    public boolean isConstant() {
        return constant;
    }

    public void setConstant(boolean constant) {
        this.constant = constant;
    }

    public boolean isIgnoreCase() {
        return ignoreCase;
    }

    public void setIgnoreCase(boolean ignoreCase) {
        this.ignoreCase = ignoreCase;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public boolean isGroupable() {
        // Each bit is tested on its own, so a flag holding both bits is groupable and a group
        // level at once.
        return (flag & FLAG_GROUPABLE) != 0;
    }

    public boolean isGroupLevel() {
        return (flag & FLAG_GROUP_LEVEL) != 0;
    }

    /**
     * the name of the character encoding of the column's raw bytes; "" for the default one
     */
    public String getEncodingName() {
        return encodingName;
    }

    public void setEncodingName(String encodingName) {
        this.encodingName = encodingName;
    }

    /**
     * the encoding the column's text is stored in, for a conversion when it is read; -1 for none
     */
    public int getFromEncoding() {
        return fromEncoding;
    }

    public void setFromEncoding(int fromEncoding) {
        this.fromEncoding = fromEncoding;
    }

    /**
     * the encoding the column's text is converted to when it is read; -1 for none
     */
    public int getToEncoding() {
        return toEncoding;
    }

    public void setToEncoding(int toEncoding) {
        this.toEncoding = toEncoding;
    }

    /**
     * the position of the column in the result it is fetched from; -1 when unknown
     */
    public int getColIndex() {
        return colIndex;
    }

    public void setColIndex(int colIndex) {
        this.colIndex = colIndex;
    }

    @Override
    public Object clone() {
        return new DbColDesc(this);
    }

    @Override
    public String toString() {
        // Example: a column AMOUNT of type DECIMAL (3) with precision 10 and scale 2 prints
        // AMOUNT(3,10,2).
        return colName + "(" + sqlType + "," + precision + "," + scale + ")";
    }
}
