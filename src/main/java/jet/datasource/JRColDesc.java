package jet.datasource;

/**
 * Describes a column of the result set that a user data source returns; a query engine hands
 * the descriptions to JRResultSet.initialize.
 */
public interface JRColDesc
{
}
