package toolkit.db.sql;

/**
 * The tail of a character value expression: "||", a factor and the rest of the tail.
 */
public class CharValueExpression1 {

    public CharFactor cf;
    public CharValueExpression1 charVal1;

    @Override
    public String toString() {
        // Each link adds its own " || ", so a chain reads f1 || f2 || f3.
        return " || " + cf + (charVal1 != null ? charVal1.toString() : "");
    }
}
