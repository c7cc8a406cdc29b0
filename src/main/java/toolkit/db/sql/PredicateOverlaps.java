/*
 * Holds an OVERLAPS predicate between two row values and prints it as SQL.
 */
package toolkit.db.sql;

/**
 * row OVERLAPS row
 */
public class PredicateOverlaps {

    public RowValueConstructor rowVal1;
    public RowValueConstructor rowVal2;

    @Override
    public String toString() {
        return rowVal1 + " OVERLAPS " + rowVal2;
    }
}
