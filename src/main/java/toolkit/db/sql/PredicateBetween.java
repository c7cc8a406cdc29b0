/*
 * Holds a BETWEEN predicate as three row values and a NOT flag, and prints it, e.g. "a NOT BETWEEN
 * 1 AND 5" when bNot is set.
 */
package toolkit.db.sql;

/**
 * row [NOT] BETWEEN row AND row
 */
public class PredicateBetween {

    public RowValueConstructor rowVal1;
    public RowValueConstructor rowVal2;
    public RowValueConstructor rowVal3;
    public boolean bNot;

    @Override
    public String toString() {
        return rowVal1 + (bNot ? " NOT" : "") + " BETWEEN " + rowVal2 + " AND " + rowVal3;
    }
}
