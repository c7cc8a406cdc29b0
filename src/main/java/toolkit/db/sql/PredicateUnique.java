/*
 * Holds a UNIQUE test on a subquery, with NOT in front when bNot is set.
 */
package toolkit.db.sql;

/**
 * [NOT] UNIQUE subquery
 */
public class PredicateUnique {

    public Subquery subquery;
    public boolean bNot;

    @Override
    public String toString() {
        return (bNot ? "NOT " : "") + "UNIQUE " + subquery;
    }
}
