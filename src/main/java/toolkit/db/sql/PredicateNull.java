/*
 * Holds a NULL test on a row value; bNot turns IS NULL into IS NOT NULL.
 */
package toolkit.db.sql;

/**
 * row IS [NOT] NULL
 */
public class PredicateNull {

    public RowValueConstructor rowVal;
    public boolean bNot;

    @Override
    public String toString() {
        return rowVal + (bNot ? " IS NOT NULL" : " IS NULL");
    }
}
