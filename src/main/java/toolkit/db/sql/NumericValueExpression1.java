package toolkit.db.sql;

/**
 * The tail of a numeric value expression: sign, term and the rest of the tail.
 */
public class NumericValueExpression1 {

    public String sign;
    public Term term;
    public NumericValueExpression1 numExp1;

    @Override
    public String toString() {
        // Each link prints " sign term" and then the next link, so two links after "a" give "a + b
        // - c".
        return " " + sign + " " + term + (numExp1 != null ? numExp1.toString() : "");
    }
}
