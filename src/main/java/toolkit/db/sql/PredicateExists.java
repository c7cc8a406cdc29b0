/*
 * Holds an EXISTS test on a subquery, with NOT in front when bNot is set.
 */
package toolkit.db.sql;

/**
 * [NOT] EXISTS subquery
 */
public class PredicateExists {

    public Subquery subquery;
    public boolean bNot;

    @Override
    public String toString() {
        return (bNot ? "NOT " : "") + "EXISTS " + subquery;
    }
}
