package jet.util;

/**
 * A value of a result cell, which may be SQL NULL, and which orders itself against another
 * value of the same kind.
 */
public interface DbValueable {

    /**
     * A null value still orders itself through compareTo.
     */
    boolean isNull();

    /**
     * @return less than 0, 0 or greater than 0 as this value is lower than, equal to or higher
     *         than o
     */
    int compareTo(DbValueable o);

    /**
     * Returns a separate value of the same kind.
     */
    Object clone();
}
