/*
 * Holds a quantified comparison made of a row, an operator, a quantifier and a subquery, printed
 * with single blanks between them, e.g. "a > ALL" followed by the subquery.
 */
package toolkit.db.sql;

/**
 * row operator ALL|SOME|ANY subquery
 */
public class PredicateQuantified {

    public RowValueConstructor rowVal;
    public CompOprt operator;
    public String quantifier;
    public Subquery subquery;

    @Override
    public String toString() {
        return rowVal + " " + operator + " " + quantifier + " " + subquery;
    }
}
