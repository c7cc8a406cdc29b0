/*
 * Exposes the column descriptions of a DbRecordModel through the JDBC ResultSetMetaData interface.
 * Each per-column method goes through desc, which turns the 1-based JDBC index into the model's
 * 0-based array index and throws SQLException outside 1..column count. Because of this, even
 * methods that return fixed answers reject bad indexes. The descriptions are fetched from the
 * record model on every call, not cached here.
 */
package jet.connect;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

import toolkit.db.gui.MappingSQLType;

/**
 * The ResultSetMetaData of a DbBuffer: it describes the columns of the buffer's record model.
 */
public class AdMetaData implements ResultSetMetaData {

    private DbRecordModel recordModel;

    public AdMetaData(DbRecordModel recordModel) {
        this.recordModel = recordModel;
    }

    /**
     * With three columns, column 3 maps to descs[2], while 0 or 4 throws SQLException before any
     * array access.
     */
    private DbColDesc desc(int column) throws SQLException {
        DbColDesc[] descs = recordModel.getColDescs();
        if (column < 1 || column > descs.length)
            throw new SQLException("Column index out of range: " + column);
        return descs[column - 1];
    }

    @Override
    public int getColumnCount() throws SQLException {
        return recordModel.getColDescs().length;
    }

    @Override
    public boolean isAutoIncrement(int column) throws SQLException {
        // The lookup here only validates the index; the result is always false. The same pattern
        // gives the fixed answers of isSearchable, getSchemaName, getTableName, getCatalogName and
        // isDefinitelyWritable.
        desc(column);
        return false;
    }

    @Override
    public boolean isCaseSensitive(int column) throws SQLException {
        return !desc(column).isIgnoreCase();
    }

    @Override
    public boolean isSearchable(int column) throws SQLException {
        desc(column);
        return true;
    }

    @Override
    public boolean isCurrency(int column) throws SQLException {
        return desc(column).isCurrency();
    }

    @Override
    public int isNullable(int column) throws SQLException {
        return desc(column).getNullable();
    }

    @Override
    public boolean isSigned(int column) throws SQLException {
        // Only these numeric types count as signed, so BIT, CHAR, DATE or any other type code
        // gives false.
        switch (desc(column).getSqlType()) {
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
            case Types.BIGINT:
            case Types.REAL:
            case Types.FLOAT:
            case Types.DOUBLE:
            case Types.DECIMAL:
            case Types.NUMERIC:
                return true;
            default:
                return false;
        }
    }

    @Override
    public int getColumnDisplaySize(int column) throws SQLException {
        // The display size is the column's precision, so it equals getPrecision for the same
        // column.
        return desc(column).getPrecision();
    }

    @Override
    public String getColumnLabel(int column) throws SQLException {
        // The label and the name are the same value because the description keeps no alias.
        return desc(column).getColName();
    }

    @Override
    public String getColumnName(int column) throws SQLException {
        return desc(column).getColName();
    }

    @Override
    public String getSchemaName(int column) throws SQLException {
        // The description holds no schema, table or catalog, so these methods return an empty
        // string for every valid column.
        desc(column);
        return "";
    }

    @Override
    public int getPrecision(int column) throws SQLException {
        return desc(column).getPrecision();
    }

    @Override
    public int getScale(int column) throws SQLException {
        return desc(column).getScale();
    }

    @Override
    public String getTableName(int column) throws SQLException {
        desc(column);
        return "";
    }

    @Override
    public String getCatalogName(int column) throws SQLException {
        desc(column);
        return "";
    }

    @Override
    public int getColumnType(int column) throws SQLException {
        return desc(column).getSqlType();
    }

    @Override
    public String getColumnTypeName(int column) throws SQLException {
        // The type name comes from the SQL type code, looked up by MappingSQLType, not from a name
        // stored in the description.
        return MappingSQLType.mapSQLTypeToString(desc(column).getSqlType());
    }

    @Override
    public boolean isReadOnly(int column) throws SQLException {
        return desc(column).isReadOnly();
    }

    @Override
    public boolean isWritable(int column) throws SQLException {
        // Writable is the plain inverse of the read-only flag; isDefinitelyWritable is never true.
        return !desc(column).isReadOnly();
    }

    @Override
    public boolean isDefinitelyWritable(int column) throws SQLException {
        desc(column);
        return false;
    }

    @Override
    public String getColumnClassName(int column) throws SQLException {
        DbColDesc d = desc(column);
        // A new DbValue is built for the description only to report its runtime class, so the name
        // follows whatever class DbValue.makeDbValue picks for the column.
        return DbValue.makeDbValue(d).getClass().getName();
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        // Unwrapping succeeds only when this object is itself an instance of iface; no other
        // object is wrapped.
        if (iface.isInstance(this))
            return iface.cast(this);
        throw new SQLException("Not a wrapper of " + iface.getName());
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) {
        return iface.isInstance(this);
    }
}
