package toolkit.db.sql;

/**
 * The tail of a term: sign, factor and the rest of the tail.
 */
public class Term1 {

    public String sign;
    public Factor fct;
    public Term1 term1;

    @Override
    public String toString() {
        // Each link puts blanks round its sign, so sign "*" with 2, then "/" with 3, prints " * 2
        // / 3".
        return " " + sign + " " + fct + (term1 != null ? term1.toString() : "");
    }
}
