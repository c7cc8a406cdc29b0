package jet.connect;

/**
 * The parts of a SELECT statement that the joins of its tables decide.
 */
public interface JoinsIntf {

    /** @return the FROM clause entries of the joined tables */
    String getJoinedTables();

    /** @return the FROM clause entries of the tables that take part in no join */
    String getNon_JoinedTables();

    /** @return the conditions that join tables to themselves */
    String getSelfJoinConditions();

    /** @return the select list */
    String getSelectedColumns();
}
