package toolkit.db.sql;

/**
 * A subquery, written in a search condition as "@" and the name it is kept under.
 */
public class Subquery {

    public String name;

    @Override
    public String toString() {
        // Writes the subquery back in the "@name" form it takes in a search condition.
        return "@" + name;
    }
}
