package toolkit.db;

import java.io.Serializable;

/**
 * A union of a query with another query of the catalog, which it names.
 */
public class PsqlUnion implements Serializable {

    /**
     * Only the name of the unioned query is held, not the query itself.
     */
    protected String unionQuery;

    public PsqlUnion(String unionQuery) {
        this.unionQuery = unionQuery;
    }

    /**
     * The name of the query that is unioned.
     */
    public String getUnionQuery() {
        return unionQuery;
    }

    public void setUnionQuery(String unionQuery) {
        this.unionQuery = unionQuery;
    }
}
