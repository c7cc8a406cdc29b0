package toolkit.db.sql;

/**
 * A factor followed by further "*" or "/" factors.
 */
public class Term {

    public Factor fct;
    public Term1 term1;

    @Override
    public String toString() {
        // A term with no tail prints as its factor alone; the tail brings its own leading blank.
        return fct + (term1 != null ? term1.toString() : "");
    }
}
