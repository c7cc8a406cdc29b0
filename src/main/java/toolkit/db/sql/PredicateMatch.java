package toolkit.db.sql;

/**
 * row MATCH [UNIQUE] [PARTIAL|FULL] subquery; bNot is set by the UNIQUE keyword.
 */
public class PredicateMatch {

    public RowValueConstructor rowVal;
    public boolean bNot;
    public String matchType;
    public Subquery subquery;

    @Override
    public String toString() {
        // bNot prints as UNIQUE, not NOT. A missing match type prints nothing.
        return rowVal + " MATCH " + (bNot ? "UNIQUE " : "")
                + (matchType != null ? matchType + " " : "") + subquery;
    }
}
