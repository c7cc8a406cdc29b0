package toolkit.db.sql;

/**
 * A character factor followed by further "||" factors.
 */
public class CharValueExpression {

    public CharFactor cf;
    public CharValueExpression1 charVal1;

    @Override
    public String toString() {
        // A null tail adds nothing; a null cf prints as null.
        return cf + (charVal1 != null ? charVal1.toString() : "");
    }
}
