package toolkit.db.sql;

/**
 * A name written with a marker: "@name" for a formula or field of the report, ":name" for a
 * parameter of the statement.
 */
public class MappingName {

    public String name;
    /** true when written as "@name" */
    public boolean hasAt;
    /** true when written as ":name" */
    public boolean isSqlParam;
    /** The text that replaces the name in the condition string; null keeps the name as written. */
    public String mappedName;
    /** true when the name stands for a value the report computes itself, not the database. */
    public boolean local;

    @Override
    public String toString() {
        // A mapping found through the NameFinder replaces the name. Otherwise a name without hasAt
        // prints with ":", whatever isSqlParam says.
        if (mappedName != null)
            return mappedName;
        return (hasAt ? "@" : ":") + name;
    }
}
