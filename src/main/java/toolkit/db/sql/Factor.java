package toolkit.db.sql;

/**
 * A numeric primary with an optional sign.
 */
public class Factor {

    public String sign;
    public NumericPrimary numPrim;

    @Override
    public String toString() {
        return (sign != null ? sign : "") + numPrim;
    }
}
