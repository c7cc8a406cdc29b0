package toolkit.db.sql;

/**
 * A literal value. type: 0 a typed date or time literal, 1 a number, 2 a string, 3 a truth
 * value, 4 an escape such as {fn ...} or {d '...'}.
 */
public class Literal {

    public int type = 0;
    public String str;

    @Override
    public String toString() {
        // Prints str as it stands; type does not change the output.
        return str;
    }
}
