package toolkit.db.sql;

/**
 * A column, optionally qualified by table, schema and catalog, or written as MODULE.table.column.
 */
public class ColumnReference {

    public String cat;
    public String sch;
    public String tab;
    public String col;
    /** true for the MODULE.table.column form */
    public boolean modId;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (modId)
            sb.append("MODULE.");
        // Null parts are skipped, so a column with only a table prints as tab.col; with modId set,
        // MODULE. comes first.
        for (String part : new String[] {cat, sch, tab}) {
            if (part != null)
                sb.append(part).append('.');
        }
        return sb.append(col).toString();
    }
}
