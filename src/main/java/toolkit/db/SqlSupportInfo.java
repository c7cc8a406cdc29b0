package toolkit.db;

/**
 * What a database supports in the SQL the engine writes for it, as its
 * java.sql.DatabaseMetaData reports it.
 */
public interface SqlSupportInfo {

    /** @return the separator of a catalog and a name, such as "." */
    String getQualifierSeparator();

    /** @return the characters besides letters, digits and "_" that may stand in a name */
    String getExtraNameChar();

    /** @return the database's own keywords, separated by commas */
    String getExtraKeywords();

    /** @return the string that quotes names */
    String getQuoteChar();

    /**
     * Whether the database lets a procedure call qualify the procedure by its catalog.
     */
    boolean supportsCatalogsInProcedureCalls();

    /**
     * The same for the schema.
     */
    boolean supportsSchemasInProcedureCalls();
}
