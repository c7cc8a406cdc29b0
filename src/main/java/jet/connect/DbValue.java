package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;

import jet.datasource.JRHierarchicalDataset;
import jet.util.DbValueable;
import jet.util.QuickSortableNode;

/**
 *DbValue : Store a SQL data, It should be deal with "null" value
 *This class is abstract
 **/
public abstract class DbValue implements QuickSortableNode, DbValueable {
    /**
     * This leaves desc null and bNull true, so the desc-based getters throw NullPointerException
     * until setColDesc is called.
     */
    public DbValue() {
    }

    /**
     * the SQL data's type
     */
    public DbColDesc desc = null;

    /**
     * if the value of the object is null then true
     */
    public boolean bNull = true;

    /**
     * predifined type: java.sql.Types.DOUBLE
     */
    public static DbColDesc DOUBLE_DESC = new DbColDesc("", java.sql.Types.DOUBLE, 15, 2, 2);

    /**
     * predifined currency type: java.sql.Types.DECIMAL
     */
    public static DbColDesc CURRENCY_DESC = new DbColDesc("", java.sql.Types.DECIMAL, 19, 2, 2, true);

    /**
     * predifined type: java.sql.Types.DATE
     */
    public static DbColDesc DATE_DESC = new DbColDesc("", java.sql.Types.DATE, 15, 0, 2);

    /**
     * predifined type: java.sql.Types.TIME
     */
    public static DbColDesc TIME_DESC = new DbColDesc("", java.sql.Types.TIME, 15, 0, 2);

    /**
     * predifined type: java.sql.Types.CHAR
     */
    public static DbColDesc CHAR_DESC = new DbColDesc("", java.sql.Types.CHAR, 30, 0, 2);

    /**
     * predifined type: java.sql.Types.INTEGER
     */
    public static DbColDesc INTEGER_DESC = new DbColDesc("", java.sql.Types.INTEGER, 15, 0, 2);

    /**
     * constructor
     *@param    desc : predifined type
     */
    public DbValue(DbColDesc desc) {
        this.desc = desc;
    }

    /**
     * return Column's SQL Type
     *@return    one of sql types of the java.sql.Types. 
     */
    public int getSqlType() {
        // Needs a non-null desc, as do getPrecision, getScale and isCurrency.
        return desc.sqlType;
    }

    /**
     * return the precision of this column
     */
    public int getPrecision() {
        return desc.precision;
    }

    /**
     * return the scale of this column
     */
    public int getScale() {
        return desc.scale;
    }

    public DbColDesc getColDesc() {
        return desc;
    }

    public void setColDesc(DbColDesc desc) {
        this.desc = desc;
    }

    public boolean isCurrency() {
        return desc.isCurrency();
    }

    /**
     * return true if this column's value is null
     */
    @Override
    public boolean isNull() {
        return bNull;
    }

    /**
     * set thie column's value as null
     */
    public void setNull() {
        // Only the flag changes; the stored value stays, and it is used again once a setter clears
        // bNull.
        bNull = true;
    }

    public abstract void set(ResultSet rs, int posi) throws SQLException;

    /**
     * set data from a JRHierarchicalDataset; does nothing by default
     *@param    dataset : the dataset
     *@param posi : the column position in the dataset 
     *@exception    SQLException : when can''t get data from this dataset
     */
    public void set(JRHierarchicalDataset dataset, int posi) throws SQLException {
    }

    public abstract void set(DbValue op);

    /**
     * This is final and delegates to set, so subclasses change copy behaviour by overriding
     * set(DbValue).
     */
    public final void setValue(DbValue op) {
        set(op);
    }

    /**
     * The description of op replaces this one only when it is non-null; the value is copied either
     * way.
     */
    public void setfoo(DbValue op) {
        if (op.desc != null) {
            desc = op.desc;
        }
        set(op);
    }

    @Override
    public abstract Object clone();

    public abstract boolean equals(DbValue op);

    /**
     * Routes DbValue arguments to the typed equals; any other object, including null, is never
     * equal.
     */
    @Override
    public final boolean equals(Object op) {
        if (op instanceof DbValue)
            return equals((DbValue) op);

        return false;
    }

    public abstract void setValue(String stringExpr);

    public abstract int compareTo(DbValue op);

    /**
     * Both overloads cast their argument, so a node that is not a DbValue throws
     * ClassCastException.
     */
    @Override
    public int compareTo(QuickSortableNode o) {
        return compareTo((DbValue) o);
    }

    @Override
    public int compareTo(DbValueable o) {
        return compareTo((DbValue) o);
    }

    /**
     * factory method for making DbValue
     *@param    desc : DbColDesc object for describing the sql column type.
     *@return   the making DbValue.
     */
    public final static DbValue makeDbValue(DbColDesc desc) {
        DbValue op = null;

        // The array check comes before the type switch, so an array column becomes a DbArray
        // whatever its sqlType.
        if (desc.isArray()) {
            return new DbArray(desc);
        }

        switch (desc.sqlType) {
            case java.sql.Types.BIT:
                op = new DbBit(desc);
                break;

            case java.sql.Types.TINYINT:
                op = new DbTinyInt(desc);
                break;

            case java.sql.Types.SMALLINT:
                op = new DbSmallInt(desc);
                break;

            case java.sql.Types.INTEGER:
                op = new DbInteger(desc);
                break;

            case java.sql.Types.BIGINT:
                op = new DbBigInt(desc);
                break;

            // REAL and FLOAT share DbReal. CLOB and LONGVARCHAR are read as DbChar, and BLOB as
            // DbBinary.
            case java.sql.Types.REAL:
            case java.sql.Types.FLOAT:
                op = new DbReal(desc);
                break;

            case java.sql.Types.DOUBLE:
                op = new DbDouble(desc);
                break;

            case java.sql.Types.DECIMAL:
            case java.sql.Types.NUMERIC:
                op = new DbDecimal(desc);
                break;

            case java.sql.Types.CHAR:
            case java.sql.Types.VARCHAR:
            case java.sql.Types.CLOB:
            case java.sql.Types.LONGVARCHAR:
                op = new DbChar(desc);
                break;

            case java.sql.Types.DATE:
                op = new DbDate(desc);
                break;

            case java.sql.Types.TIME:
                op = new DbTime(desc);
                break;

            case java.sql.Types.TIMESTAMP:
                op = new DbTimestamp(desc);
                break;

            case java.sql.Types.BINARY:
            case java.sql.Types.VARBINARY:
            case java.sql.Types.LONGVARBINARY:
            case java.sql.Types.BLOB:
                op = new DbBinary(desc);
                break;

            default:
                // This throws Error, not Exception, so catch (Exception) blocks around makeDbValue
                // do not catch it.
                throw new Error("unknow sql type : " + desc.getSqlType() + " of the column " + desc.colName);
        }
        return op;
    }

    /**
     * get the string form of this value.
     *@return   the String of this value.
     */
    @Override
    public abstract String toString();
}
