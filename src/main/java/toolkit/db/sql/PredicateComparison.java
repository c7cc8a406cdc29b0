/*
 * Holds a comparison of two row values and prints it with blanks around the operator, e.g. "a =
 * b".
 */
package toolkit.db.sql;

/**
 * row operator row
 */
public class PredicateComparison {

    public RowValueConstructor rowVal1;
    public CompOprt operator;
    public RowValueConstructor rowVal2;

    @Override
    public String toString() {
        return rowVal1 + " " + operator + " " + rowVal2;
    }
}
