package toolkit.db;

import java.util.Vector;

/**
 * A column that a query selects. A column of a table names the table it comes from (by
 * qualifier, owner and name, and the correlation name the query gives the table) and holds that
 * table once the query has resolved it; a computed column has no table and is computed by its
 * expression. Its conditions are the texts of the group-by, summary and order conditions on it.
 */
public class PsqlSelColumn extends PsqlColumn {

    public PsqlTable table;
    public String qualifier;
    public String owner;
    public String sTableName;
    public String corr;
    public String sExpression;
    public Vector vConditions = new Vector();
    protected boolean hide = false;
    protected boolean array = false;

    public PsqlSelColumn() {
    }

    /**
     * A column of the given table, taking its names and type from col.
     */
    public PsqlSelColumn(PsqlTable table, PsqlColumn col) {
        super(col.name, col.mappingName, col.type, col.precision, col.scale, col.nullable);
        setPsqlTable(table);
    }

    /**
     * A computed column named name, computed by expression.
     */
    public PsqlSelColumn(String name, String expression, int type, int precision, int scale) {
        // Nullability is unknown for a computed value, and the name doubles as the mapping name.
        super(name, name, type, precision, scale, java.sql.ResultSetMetaData.columnNullableUnknown);
        sExpression = expression;
    }

    /**
     * A column is computed when it has an expression and stands in no table.
     */
    public boolean isCompCol() {
        // A column that has a table, or still holds the name of one, counts as a table column even
        // when it also has an expression.
        return sExpression != null && sTableName == null && table == null;
    }

    public String getExpressionOfCompCol() {
        return sExpression;
    }

    public PsqlTable getPsqlTable() {
        return table;
    }

    /**
     * Puts the column in table, whose names it keeps to find it again once the query is reloaded.
     */
    public void setPsqlTable(PsqlTable table) {
        this.table = table;
        // A null table keeps the names from before, so the column still names the table it stood
        // in.
        if (table != null) {
            qualifier = table.getQualifier();
            owner = table.getOwner();
            sTableName = table.getName();
            corr = table.getCorrelationName();
        }
    }

    public String getQualifier() {
        // The kept names answer only while there is no table object; once there is one, the
        // table's current names win.
        return table == null ? qualifier : table.getQualifier();
    }

    public String getOwner() {
        return table == null ? owner : table.getOwner();
    }

    public String getTableName() {
        return table == null ? sTableName : table.getName();
    }

    public Vector getConditionsVector() {
        return vConditions;
    }

    /**
     * A hidden column stays in the query but yields no field of it.
     */
    public boolean isHide() {
        return hide;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    /**
     * @return whether the column holds an SQL ARRAY of values of its type
     */
    public boolean getArray() {
        return array;
    }

    public void setArray(boolean array) {
        this.array = array;
    }
}
