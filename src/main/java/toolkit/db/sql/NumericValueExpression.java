package toolkit.db.sql;

/**
 * A term followed by further "+", "-" or "||" terms.
 */
public class NumericValueExpression {

    public Term term;
    public NumericValueExpression1 numExp1;

    @Override
    public String toString() {
        // The tail prints its own leading blank and sign, so "a" and the tail "+ b" give "a + b".
        return term + (numExp1 != null ? numExp1.toString() : "");
    }
}
